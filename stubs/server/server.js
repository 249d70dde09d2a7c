// Stand-in for the app's backend server, which is not part of this project: the mobile JSON API
// that the app posts to on ConstantApi.baseUrlNew (Retrofit and Volley paths), the Socket.IO 2.x
// chat server of nodejs/SocketConnection, and the Google Directions answer that the map screens ask
// maps.googleapis.com for. It works on its own data: seed.json is loaded at start, and what the app
// sends is kept in memory and shows in later replies. Files it is sent (base64 or multipart) are kept
// and served under /files/; other /files/ names get a plain placeholder (solid PNG, silent WAV, text).
// Start: node stubs/server/server.js [port]   (listens on 127.0.0.1, default port 8080)
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), zlib = require('zlib'), crypto = require('crypto');

const port = process.argv[2] ? +process.argv[2] : 8080; // 0 takes a free port; the line printed at start tells which
const SPEED = 30 / 3.6; // plain travel speed for distances and durations: 30 km/h, in m/s
const pad = n => String(n).padStart(2, '0');
const ymd = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`;
const day = n => { const d = new Date(); d.setDate(d.getDate() + n); return ymd(d); };
const now = () => { const d = new Date(); return ymd(d) + ' ' + [d.getHours(), d.getMinutes(), d.getSeconds()].map(pad).join(':'); };
// "2024/1/5 14:30" or "2024-01-05..." -> "2024-01-05"
const normDate = s => { const m = /(\d{4})\D(\d{1,2})\D(\d{1,2})/.exec(s || ''); return m ? `${m[1]}-${pad(m[2])}-${pad(m[3])}` : ''; };

// ---- data -------------------------------------------------------------------------------------
const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'), (k, v) => {
  const m = typeof v === 'string' && /^@day([+-]\d+)(.*)$/.exec(v);
  return m ? day(+m[1]) + m[2] : v;
});
db.meetings = {};
for (const r of [...db.routes, ...db.events]) {
  r.ids = r.meeting.map(m => { db.meetings[m.id] = Object.assign(m, { route_id: r.id }); return m.id; });
  delete r.meeting;
}
Object.assign(db, { areas: [], alerts: [] });
let seq = 5000;
const newId = () => ++seq;
const tokens = {}; // token given by login -> user
const files = {}; // uploaded files: name under /files/ -> Buffer

const company = u => db.companies.find(c => c.id === u.company_id) || {};
const fullName = u => `${u.first_name} ${u.last_name}`;
const mine = (list, u) => list.filter(x => (!x.company_id || x.company_id === u.company_id) && (!x.employee_id || x.employee_id === u.id));
const like = (q, ...vals) => !q || vals.some(v => String(v || '').toLowerCase().includes(String(q).toLowerCase().trim()));
const arr = v => { if (typeof v === 'string') { try { v = JSON.parse(v); } catch (e) { v = v.split(','); } } return Array.isArray(v) ? v : []; };
const list = (data, flag = 'result') => ({ [flag]: data.length > 0, message: data.length ? 'Success' : 'No data found', data });
// For the searchable lists whose screens show their own "nothing found" text only on result true.
const rows = data => ({ result: true, message: data.length ? 'Success' : 'No data found', data });
const userById = id => db.users.find(u => u.id === String(id)) || db.team.find(u => u.id === String(id));

// ---- files ------------------------------------------------------------------------------------
const MIME = { png: 'image/png', jpg: 'image/jpeg', mp4: 'video/mp4', mp3: 'audio/mpeg', m4a: 'audio/mp4', wav: 'audio/wav', '3gp': 'video/3gpp', txt: 'text/plain' };
function sniff(b) {
  const s = b.slice(0, 12).toString('latin1');
  if (b[0] === 0x89 && s.startsWith('\x89PNG')) return 'png';
  if (b[0] === 0xff && b[1] === 0xd8) return 'jpg';
  if (s.slice(4, 8) === 'ftyp') return /3g/.test(s.slice(8, 11)) ? '3gp' : 'mp4';
  if (s.startsWith('ID3') || (b[0] === 0xff && (b[1] & 0xe0) === 0xe0)) return 'mp3';
  if (s.startsWith('RIFF')) return 'wav';
  return 'bin';
}
// Keeps an uploaded file and gives the path it is served at (sent as a URL on the request's host).
function saveFile(data, fileName) {
  if (!data) return '';
  const buf = Buffer.isBuffer(data) ? data : Buffer.from(String(data).replace(/^data:[^,]*,/, ''), 'base64');
  const ext = /\.(\w{2,4})$/.exec(fileName || '');
  const name = `up/${newId()}.${ext ? ext[1].toLowerCase() : sniff(buf)}`;
  files[name] = buf;
  return '/files/' + name;
}
const crc = b => { let c = ~0; for (const x of b) { c ^= x; for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xedb88320 & -(c & 1)); } return ~c >>> 0; };
function png(name) { // a 24x24 PNG of one colour, the colour taken from the name
  let h = 7; for (const ch of name) h = (h * 31 + ch.charCodeAt(0)) >>> 0;
  const rgb = [40 + h % 180, 40 + (h >>> 8) % 180, 40 + (h >>> 16) % 180], w = 24;
  const row = Buffer.from([0].concat(...Array(w).fill(rgb)));
  const chunk = (type, d) => {
    const b = Buffer.alloc(12 + d.length); b.writeUInt32BE(d.length, 0); b.write(type, 4, 'latin1'); d.copy(b, 8);
    b.writeUInt32BE(crc(b.slice(4, 8 + d.length)), 8 + d.length); return b;
  };
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(w, 4); ihdr[8] = 8; ihdr[9] = 2;
  return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(w).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
function wav() { // one second of silence, 8 kHz 8-bit mono
  const n = 8000, b = Buffer.alloc(44 + n, 128);
  b.write('RIFF', 0); b.writeUInt32LE(36 + n, 4); b.write('WAVEfmt ', 8); b.writeUInt32LE(16, 16); b.writeUInt16LE(1, 20);
  b.writeUInt16LE(1, 22); b.writeUInt32LE(8000, 24); b.writeUInt32LE(8000, 28); b.writeUInt16LE(1, 32); b.writeUInt16LE(8, 34);
  b.write('data', 36); b.writeUInt32LE(n, 40); return b;
}
function serveFile(res, name) {
  const ext = (/\.(\w+)$/.exec(name) || [])[1] || 'bin';
  let body = files[name];
  if (!body) body = /^(png|jpe?g|gif)$/.test(ext) ? png(name) : /^(wav|mp3|m4a)$/.test(ext) ? wav() : Buffer.from('Placeholder document: ' + name + '\n');
  const type = files[name] ? MIME[ext] : /^(png|jpe?g|gif)$/.test(ext) ? 'image/png' : /^(wav|mp3|m4a)$/.test(ext) ? 'audio/wav' : 'text/plain';
  res.writeHead(200, { 'Content-Type': type || 'application/octet-stream', 'Content-Length': body.length });
  res.end(body);
}

// ---- geometry and the Directions answer ---------------------------------------------------------
const rad = x => x * Math.PI / 180;
function km(a, b) { // haversine, points as [lat, lng]
  const h = Math.sin(rad(b[0] - a[0]) / 2) ** 2 + Math.cos(rad(a[0])) * Math.cos(rad(b[0])) * Math.sin(rad(b[1] - a[1]) / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(h));
}
const pathKm = pts => pts.slice(1).reduce((s, p, i) => s + km(pts[i], p), 0);
const distText = m => m < 1000 ? `${m} m` : `${(m / 1000).toFixed(1)} km`;
function durText(s) {
  const min = Math.max(1, Math.round(s / 60)), h = Math.floor(min / 60), mm = min % 60;
  const part = (n, w) => `${n} ${w}${n === 1 ? '' : 's'}`;
  return h ? part(h, 'hour') + (mm ? ' ' + part(mm, 'min') : '') : part(min, 'min');
}
function encNum(v) {
  v = v < 0 ? ~(v << 1) : v << 1;
  let s = '';
  for (; v >= 0x20; v >>= 5) s += String.fromCharCode((0x20 | (v & 0x1f)) + 63);
  return s + String.fromCharCode(v + 63);
}
function encode(pts) { // the Directions API's encoded polyline format
  let out = '', pa = 0, pb = 0;
  for (const [la, ln] of pts) { const a = Math.round(la * 1e5), b = Math.round(ln * 1e5); out += encNum(a - pa) + encNum(b - pb); pa = a; pb = b; }
  return out;
}
function directions(q) {
  const pt = s => { const a = String(s || '').split(',').map(Number); return a.length === 2 && a.every(Number.isFinite) ? a : null; };
  const o = pt(q.get('origin')), d = pt(q.get('destination'));
  if (!o || !d) return { status: 'INVALID_REQUEST', geocoded_waypoints: [], routes: [] };
  const raw = (q.get('waypoints') || '').split('|'), wp = raw.filter(s => !s.startsWith('optimize:')).map(pt).filter(Boolean);
  let order = wp.map((p, i) => i);
  if (raw[0] === 'optimize:true') { // visit the nearest remaining waypoint next
    const left = order; order = [];
    for (let cur = o; left.length;) { left.sort((a, b) => km(cur, wp[a]) - km(cur, wp[b])); order.push(left.shift()); cur = wp[order[order.length - 1]]; }
  }
  const pts = [o, ...order.map(i => wp[i]), d], ll = p => ({ lat: p[0], lng: p[1] });
  const legs = pts.slice(1).map((b, i) => {
    const a = pts[i], m = Math.round(km(a, b) * 1000), s = Math.round(m / SPEED);
    const distance = { text: distText(m), value: m }, duration = { text: durText(s), value: s };
    const ends = { start_location: ll(a), end_location: ll(b) };
    return Object.assign({ distance, duration, start_address: a.join(','), end_address: b.join(',') }, ends, {
      steps: [Object.assign({ distance, duration, html_instructions: `Head straight to ${b.join(',')}`, travel_mode: 'DRIVING', polyline: { points: encode([a, b]) } }, ends)]
    });
  });
  const lats = pts.map(p => p[0]), lngs = pts.map(p => p[1]);
  return {
    status: 'OK', geocoded_waypoints: pts.map(() => ({ geocoder_status: 'OK' })),
    routes: [{ summary: 'Straight line', legs, waypoint_order: order, overview_polyline: { points: encode(pts) }, warnings: [], copyrights: 'Stand-in',
      bounds: { northeast: ll([Math.max(...lats), Math.max(...lngs)]), southwest: ll([Math.min(...lats), Math.min(...lngs)]) } }]
  };
}

// ---- routes, events, meetings -----------------------------------------------------------------
const MEETING_KEYS = 'name title lat lng description address phone email company_size industry_type start_date end_date start_time end_time meeting_type'.split(' ');
const formsOf = m => { const c = (userById(ownerOf(m)) || {}).company_id; return db.forms.filter(f => m.forms ? m.forms.includes(f.id) : f.company_id === c); };
const holder = m => db.routes.find(r => r.id === m.route_id && r.ids.includes(m.id)) || db.events.find(e => e.id === m.route_id && e.ids.includes(m.id)) || {};
const ownerOf = m => holder(m).employee_id || (holder(m).employees || [])[0];
const meetingsOf = (r, done) => r.ids.map(id => db.meetings[id]).filter(m => done === undefined || !!m.outcome === done);
function meetingOut(m) {
  const r = holder(m), o = { id: m.id };
  for (const k of MEETING_KEYS) o[k] = m[k] || '';
  Object.assign(o, {
    title: m.title || m.name, end_date: m.end_date || m.start_date || '', start_time: m.start_time || r.start_time || '', end_time: m.end_time || r.end_time || '',
    status: m.outcome ? 'Complete' : m.check_in ? 'In Progress' : 'Pending', option: m.outcome ? m.outcome.option || '' : m.option || m.title || '',
    option_yes: m.option_yes || 'Interested', option_no: m.option_no || 'Not Interested',
    is_followup: !m.outcome && db.schedules.some(s => s.prospect_id === String(m.id)) ? '1' : '0', can_start: !m.outcome,
    form: formsOf(m).map(f => ({ id: f.id, name: f.name, form_data: f.form_data }))
  });
  return o;
}
function routeOut(r, ms) {
  const pts = ms.map(m => [+m.lat, +m.lng]).filter(p => p.every(Number.isFinite)), dist = pathKm(pts);
  const o = {
    id: r.id, route_name: r.route_name || '', start_date: r.start_date || '', end_date: r.end_date || '', start_time: r.start_time || '', end_time: r.end_time || '',
    route_distance_km: dist.toFixed(1) + ' km', eta: durText(dist * 1000 / SPEED), can_start: ms.some(m => !m.outcome), check_list: !!r.check_list,
    required_geofencing: r.required_geofencing || 0, type: r.type || 1, geofence_circle: r.geofence_circle, geofence_triangle: r.geofence_triangle,
    geofence_polygone: r.geofence_polygone || [], direction_point: r.direction_point, meetings_count: ms.length, meeting: ms.map(meetingOut)
  };
  if (r.event_name) Object.assign(o, { event_name: r.event_name, lat: r.lat, lng: r.lng, geofence: r.geofence || '', location: r.location || '' });
  return o;
}
const myMeetings = u => Object.values(db.meetings).filter(m => ownerOf(m) === u.id || (holder(m).employees || []).includes(u.id));
const meetingOf = b => db.meetings[b.prospect_id] || null;
const visitOut = m => ({
  meeting_id: String(m.id), employee_id: m.outcome.employee_id, employee_name: fullName(userById(m.outcome.employee_id) || { first_name: '', last_name: '' }),
  date_time: m.outcome.check_out || m.outcome.date_time || '', assigned_id: String(m.id), form_template: (m.answers || {}).form_template_id || '',
  intrested: m.outcome.intrested, profile_pic: (userById(m.outcome.employee_id) || {}).profile_pic || '', option: m.outcome.option || '', meeting_type: m.meeting_type || ''
});
const answered = m => m.answers ? m.answers.field_id.map((id, i) => {
  const f = db.forms.flatMap(t => t.form_data).find(x => x.id === String(id)) || {};
  return { id: String(id), field_label: f.field_label || '', field_type: f.field_type || 'textbox', value: m.answers.values[i] == null ? '' : String(m.answers.values[i]) };
}) : [];
const todayMeeting = m => ({
  place_name: m.name, title: m.title || m.name, route_name: holder(m).route_name || holder(m).event_name || '', meeting_type: m.meeting_type || '',
  start_date: m.start_date || '', end_date: m.end_date || m.start_date || '', start_time: m.start_time || holder(m).start_time || '', end_time: m.end_time || holder(m).end_time || '',
  assign_by: 'Admin', lat: m.lat, lng: m.lng, photo: m.photo || `/files/meeting_${m.id}.png`
});
const schedOut = s => ({ id: s.id, title: s.title, description: s.description || '', date: s.date, time: s.time, prospect_id: s.prospect_id,
  prospect_name: (db.meetings[s.prospect_id] || {}).name || '', place_name: (db.meetings[s.prospect_id] || {}).name || '' });

// ---- voters, notes, feedback -------------------------------------------------------------------
const VOTER_KEYS = ('id id_card_number house_no name_hi name_en dob gender age ac_number part_number section_number section_name family_size r_type r_name_en ' +
  'r_name_hi status_type mobile email address city state company_id created_at updated_at country added_by constituency village ward modify_by lat lng caste ' +
  'booth_number booth_name verify_status head_of_family vote_status').split(' ');
const voterOut = v => Object.fromEntries(VOTER_KEYS.map(k => [k, v[k] == null ? '' : String(v[k])]));
const noteOut = n => ({ note_id: n.note_id, note_text: n.note_text || '', place_name: (db.meetings[n.prospect_id] || {}).name || '', media_type: n.media_type || '0',
  attachment_url: n.attachment_url || '', prospect_id: n.prospect_id || '', created_at: n.created_at || '', duration: n.duration || '' });
const fbOut = f => { const v = db.voters.find(x => x.id === f.voter_id) || {}; return { id: f.id, voter_id: f.voter_id, company_id: v.company_id || '', file_name: f.file_name || '',
  file_type: f.file_type || '0', user_id: f.employee_id, employee_id: f.employee_id, time_added: f.time_added, created_at: f.time_added, feedback_text: f.feedback_text || '',
  voter_name: v.name_en || '', id_card_number: v.id_card_number || '' }; };
function addFeedback(u, voterId, type, text, data, fileName) {
  db.feedback.push({ id: String(newId()), voter_id: String(voterId || ''), employee_id: u.id, file_type: String(type || '0'), feedback_text: text || '', file_name: saveFile(data, fileName), time_added: now() });
  return list(db.feedback.filter(f => f.voter_id === String(voterId)).map(fbOut));
}
const choice = (opts, picked) => opts.map(o => ({ id: o.id, option_name: o.option_name, is_selected: !!picked && (picked === o.id || picked === o.option_name) }));
const pickOf = l => { const o = arr(l).find(x => x && (x.is_selected === true || x.is_selected === 'true')); return o ? String(o.id || o.option_name) : null; };

// ---- the API: path -> (body, user, request) -> reply ------------------------------------------
const api = {
  login(b) {
    const u = db.users.find(x => x.email.toLowerCase() === String(b.email || '').trim().toLowerCase() && x.password === b.pwd);
    if (!u) return { result: false, message: 'Invalid email or password', data: [] };
    const token = crypto.randomBytes(16).toString('hex'), c = company(u);
    tokens[token] = u; u.device_id = b.device_id;
    return { result: true, message: 'Login successful', token, data: [{
      id: u.id, company_id: u.company_id, first_name: u.first_name, last_name: u.last_name, email: u.email, profile_pic: u.profile_pic, mobile_no: u.mobile_no,
      gender: u.gender, password: u.password, mobile_image_url: c.mobile_image_url, create_prospect: '1', company_number: c.company_number, geo_reduis: '100',
      logo: c.logo, company_name: c.company_name, meeting_icon_url: '/files/meeting_icon_', allow_voter_module: c.allow_voter_module, version: '1.0', is_demo: u.is_demo || '0' }] };
  },
  'get-role': (b, u) => ({ result: 'true', message: 'Success', data: company(u).labels || [] }),
  'update-profile'(b, u) {
    if (b.mobile) u.mobile_no = b.mobile;
    if (b.base64_image) u.profile_pic = saveFile(b.base64_image);
    return { result: true, message: 'Profile updated', data: { profile_pic: u.profile_pic, first_name: u.first_name, last_name: u.last_name, email: u.email, mobile_no: u.mobile_no, gender: u.gender } };
  },
  'add-current-location': (b, u) => (db.locations.push({ employee_id: u.id, lat: b.lat, lng: b.lng, date_time: now() }), { result: 'true', message: 'Location sent' }),
  tracking: (b, u) => (db.locations.push(Object.assign({}, b, { employee_id: u.id, date_time: b.date_time || now() })), { result: 'true', message: 'Location saved' }),
  'share-frequency': (b, u) => (u.frequency = b.frequency, { result: 'true', message: 'Share frequency updated' }),
  'save-geo-alert': (b, u) => (db.alerts.push(Object.assign({}, b, { employee_id: u.id })), { result: true, message: 'Geofence alert saved' }),
  'get-dashboard-summary'(b, u) {
    const pending = myMeetings(u).filter(m => !m.outcome), on = d => pending.filter(m => d(normDate(m.start_date))).map(todayMeeting);
    return { result: 'true', message: 'Success', overdue_meeting: on(d => d < day(0)), today_meeting: on(d => d === day(0)), tomorrow_meeting: on(d => d === day(1)),
      employee_details: { first_name: u.first_name, last_name: u.last_name, email: u.email, profile_pic: u.profile_pic, mobile_no: u.mobile_no, gender: u.gender } };
  },
  'get-notification-by-id': (b, u) => {
    const data = mine(db.notifications, u).sort((x, y) => y.date.localeCompare(x.date)).map(n => Object.assign({ message: n.description }, n));
    return data.length ? { result: 'true', message: 'Success', data } : { result: 'false', message: 'No data found' };
  },
  'get-announcement': (b, u) => list(mine(db.announcements, u).sort((x, y) => y.created_at.localeCompare(x.created_at))),
  'get-my-team': (b, u) => { const t = db.team.filter(m => m.company_id === u.company_id).map(m => Object.assign({ name: fullName(m) }, m)); return t.length ? list(t) : { result: false, message: 'No team found', data: [] }; },
  'get-meeting-type-list': () => list(db.meeting_types),
  'get-document': (b, u) => list(mine(db.documents, u)),

  // routes, events and visits
  'get-route'(b, u) {
    const done = String(b.status) === '1';
    const data = db.routes.filter(r => r.employee_id === u.id).map(r => [r, meetingsOf(r, done)])
      .filter(([r, ms]) => ms.length || (!done && !r.ids.length)).map(([r, ms]) => routeOut(r, ms));
    return list(data, 'success');
  },
  'get-event'(b, u) {
    const done = String(b.status) === '1';
    return list(db.events.filter(e => e.employees.includes(u.id) && meetingsOf(e, done).length).map(e => routeOut(e, meetingsOf(e))), 'success');
  },
  'route-activated': b => { const r = db.routes.find(x => x.id === String(b.route_id)); if (r) r.activated_at = now(); return r ? { result: true, message: 'Route activated' } : { result: false, message: 'No data found' }; },
  'get-meeting-details'(b, u) {
    if (b.prospect_id === undefined) return list(myMeetings(u).map(m => ({ latitude: m.lat, longitude: m.lng, prospect_name: m.name, prospect_id: String(m.id) })));
    const m = meetingOf(b);
    if (!m || !m.outcome) return { result: 'false', message: 'No data found' };
    return { result: 'true', message: 'Success', data: { intrested: m.outcome.intrested, not_intrested: m.outcome.not_intrested, reason: m.outcome.reason || '',
      time: m.outcome.check_in || '', check_out: m.outcome.check_out || '', prospect_name: m.name } };
  },
  'update-current-status'(b, u) {
    const m = meetingOf(b);
    if (!m) return { result: 'false', message: 'Meeting not found', assigned_data: [] };
    const before = Object.values(db.meetings).filter(x => x.outcome && (x.id === m.id || x.name.toLowerCase() === m.name.toLowerCase())).map(visitOut);
    m.check_in = m.check_in || now();
    return { result: 'true', message: 'Status updated', assigned_data: before };
  },
  'add-task': (b, u) => { const m = meetingOf(b); if (m) m.check_in = b.date_time || now(); return m ? { result: 'true', message: 'Task added' } : { result: 'false', message: 'Meeting not found' }; },
  'upload-image': b => { const m = meetingOf(b); if (m) m.photo = saveFile(b.base64String); return m ? { result: 'true', results: 'true', message: 'Image uploaded', url: m.photo } : { result: 'false', results: 'false', message: 'Meeting not found' }; },
  'single-form-template': b => { const m = meetingOf(b); return m ? list(formsOf(m).map(f => ({ id: f.id, name: f.name }))) : { result: 'false', message: 'No data found' }; },
  'get-form-template': b => { const f = db.forms.find(x => x.id === String(b.form_template_id)); return f ? { result: 'true', message: 'Success', data: f } : { result: 'false', message: 'No data found' }; },
  'get-form-template-field'(b, u) {
    const m = meetingOf(b);
    if (!m) return { result: 'false', message: 'Meeting not found' };
    const val = x => x && typeof x === 'object' ? x.id : x;
    m.answers = { form_template_id: String(b.form_template_id || ''), field_id: arr(b.field_id).map(val).map(String), values: arr(b.values).map(val), employee_id: u.id };
    return { result: 'true', message: 'Form submitted' };
  },
  'create-form-template-data'(b, u) {
    const m = meetingOf(b);
    if (m) m.answers = { form_template_id: String(b.form_template_id || ''), field_id: arr(b.field_key_id).map(String), values: arr(b.field_value), employee_id: u.id };
    return m ? { result: 'true', message: 'Form submitted' } : { result: 'false', message: 'Meeting not found' };
  },
  'meeting-complete'(b, u) {
    const m = meetingOf(b);
    if (!m) return { result: 'false', message: 'Meeting not found' };
    m.outcome = { intrested: b.intrested || 'no', not_intrested: b.not_intrested || 'yes', reason: b.reason || '', check_in: b.check_in || m.check_in || now(),
      check_out: b.check_out || now(), option: b.option || '', meeting_type: b.meeting_type || m.meeting_type, date_time: b.date_time || now(), employee_id: u.id, lat: b.lat, lng: b.lng };
    return { result: 'true', message: 'Meeting completed' };
  },
  'get-form-by-meeting': b => { const m = meetingOf(b); return list(m ? answered(m) : []); },
  'get-form-data-meeting-complete'(b, u) {
    return rows(myMeetings(u).filter(m => m.outcome && m.answers && like(b.search_text, m.name, ...m.answers.values)).map(m => ({
      prospect_id: String(m.id), prospect_name: m.name, value: m.answers.values.join(','), field_id: m.answers.field_id.join(','), category: m.answers.form_template_id,
      intrested: m.outcome.intrested === 'yes' ? 'Yes' : 'No', option: m.outcome.option || '' })));
  },
  'get-meeting-history'(b, u) {
    const from = normDate(b.start_date) || '0000', to = normDate(b.end_date) || '9999';
    return rows(myMeetings(u).filter(m => m.outcome && normDate(m.outcome.check_out) >= from && normDate(m.outcome.check_out) <= to)
      .sort((x, y) => y.outcome.check_out.localeCompare(x.outcome.check_out))
      .map(m => ({ place_name: m.name, place_description: m.description || m.address || '', intrested: m.outcome.intrested === 'yes' ? 'Yes' : 'No', option: m.outcome.option || '', date_time: m.outcome.check_out })));
  },
  'check-meeting'(b, u) {
    const same = x => (b.title && (x.title || '').toLowerCase() === String(b.title).toLowerCase()) || (b.place_name && x.name.toLowerCase() === String(b.place_name).toLowerCase());
    const ms = Object.values(db.meetings).filter(m => same(m) && (userById(ownerOf(m)) || {}).company_id === u.company_id);
    const flag = f => ms.some(f) ? '1' : '0';
    return { result: true, message: ms.length ? 'Meeting already exists' : 'Success', is_not_complete: flag(m => !m.outcome), is_complete: flag(m => m.outcome),
      is_follow: flag(m => db.schedules.some(s => s.prospect_id === String(m.id))),
      assigned_data: ms.map(m => visitOut(m.outcome ? m : Object.assign({}, m, { outcome: { employee_id: ownerOf(m), intrested: '', check_out: m.start_date || '' } }))) };
  },
  'create-meeting'(b, u) {
    const rid = String(b.routeId == null ? '0' : b.routeId);
    let r = db.routes.find(x => x.id === rid && x.employee_id === u.id);
    if (!r) db.routes.push(r = { id: rid, employee_id: u.id, route_name: b.title || 'New route', start_date: day(0), end_date: day(0), ids: [] });
    const id = newId();
    db.meetings[id] = { id, route_id: r.id, name: b.place_name || b.title || '', title: b.title || '', lat: String(b.latitude), lng: String(b.longitude),
      description: b.place_description || '', meeting_type: b.meeting_type || '', start_date: normDate(b.current_date) || day(0), distance: b.distance, time: b.time };
    const order = arr(b.meetings).map(x => +(x && typeof x === 'object' ? x.id : x) || id).filter(x => x === id || r.ids.includes(x));
    if (!order.includes(id)) order.push(id);
    r.ids = [...new Set(order.concat(r.ids))];
    return { result: 'true', data: 'Meeting created', route: routeOut(r, meetingsOf(r, false)), prospect_id: String(id), assigned_id: String(id) };
  },
  'get-check-list': (b, u) => { const r = db.routes.find(x => x.id === String(b.route_id) && x.employee_id === u.id); return list(r && Array.isArray(r.check_list) ? r.check_list.map(label => ({ label })) : []); },
  'submit-check-list'(b, u) {
    const r = db.routes.find(x => x.id === String(b.route_id) && x.employee_id === u.id);
    if (!r) return { result: 'false', message: 'Route not found' };
    r.check_answers = { date_time: now(), items: arr(b.check_list) };
    return { result: 'true', message: 'Checklist submitted' };
  },
  'get-tracking': (b, u) => list(db.locations.filter(l => l.employee_id === u.id && normDate(l.date_time) === (normDate(b.date) || day(0))).sort((x, y) => x.date_time.localeCompare(y.date_time))),
  'add-area'(b, u) {
    const a = db.areas.find(x => x.company_id === u.company_id && x.area_name.toLowerCase() === String(b.area_name || '').toLowerCase());
    if (a) return { result: 'Area already exist', message: 'Area already exist', area_id: a.id };
    const n = { id: String(newId()), company_id: u.company_id, area_name: b.area_name || '', latitude: b.latitude, longitude: b.longitude, city: b.city, state: b.state };
    db.areas.push(n);
    return { result: 'true', message: 'Area created', area_id: n.id };
  },

  // follow-ups (schedules)
  'get-schedule-list': b => rows(db.schedules.filter(s => s.prospect_id === String(b.prospect_id)).sort((x, y) => (x.date + x.time).localeCompare(y.date + y.time)).map(schedOut)),
  'add-schedule'(b, u) {
    const m = meetingOf(b), s = { id: String(newId()), employee_id: u.id, prospect_id: String(b.prospect_id || ''), route_id: String(b.route_id || (m || {}).route_id || ''),
      title: b.title || '', description: b.description || '', date: b.date || '', time: b.time || '' };
    db.schedules.push(s);
    return { result: 'true', message: 'Follow-up created', data: { id: s.id } };
  },
  'update-schedule'(b) {
    const s = db.schedules.find(x => x.id === String(b.id));
    if (!s) return { result: 'false', message: 'No data found' };
    for (const k of ['title', 'description', 'date', 'time', 'route_id']) if (b[k] != null) s[k] = String(b[k]);
    s.date = normDate(s.date) || s.date; // a picked date comes as yyyy/MM/dd; lists give yyyy-MM-dd
    return { result: 'true', message: 'Follow-up updated' };
  },
  'get-followup-by-id': (b, u) => rows(db.schedules.filter(s => s.employee_id === u.id).map(schedOut).filter(s => like(b.search_text, s.title, s.description, s.prospect_name))),
  'get-followup-meeting'(b, u) {
    const prospects = myMeetings(u).filter(m => like(b.search_text, m.name, m.title, m.description, m.address))
      .map(m => ({ place_name: m.name, created_at: m.start_date || '', place_description: m.description || m.address || '' }));
    const follow_up = db.schedules.filter(s => s.employee_id === u.id).map(schedOut).filter(s => like(b.search_text, s.title, s.description, s.place_name));
    return { result: 'true', message: prospects.length || follow_up.length ? 'Success' : 'No data found', prospects, follow_up };
  },

  // notes of prospects
  'get-note-by-empid': (b, u) => rows(db.notes.filter(n => n.employee_id === u.id).map(noteOut).filter(n => like(b.search_text, n.note_text, n.place_name)).reverse()),
  'get-note-by-id': (b, u) => list(db.notes.filter(n => n.prospect_id === String(b.prospect_id) && n.employee_id === u.id).map(noteOut).reverse()),
  'add-note'(b, u) {
    const type = String(b.media_type || b.file_type || '0'), n = { note_id: String(newId()), employee_id: u.id, prospect_id: String(b.prospect_id || ''),
      note_text: b.note_text || b.description || b.text || '', media_type: type, duration: b.length || b.duration || '', created_at: now(),
      attachment_url: saveFile(b.base64String || b.image || b.file || b.audio, b.file_name) };
    db.notes.push(n);
    return { result: true, message: 'Note added', data: { id: n.note_id, note_id: n.note_id } };
  },
  'delete-note'(b, u) {
    const i = db.notes.findIndex(n => n.note_id === String(b.note_id || b.id) && n.employee_id === u.id);
    if (i < 0) return { result: false, message: 'No data found' };
    db.notes.splice(i, 1);
    return { result: true, message: 'Note deleted' };
  },

  // voters
  'get-voter': (b, u) => list(db.voters.filter(v => v.company_id === u.company_id && like(b.search_text, v.name_en, v.name_hi, v.id_card_number, v.house_no)).map(voterOut)),
  'get-voting-day-data': (b, u) => list(db.voters.filter(v => v.company_id === u.company_id && like(b.search_text, v.name_en, v.name_hi, v.id_card_number)).map(voterOut)),
  'add-voter'(b, u) {
    const v = { id: String(newId()) };
    for (const k of VOTER_KEYS) if (k !== 'id' && b[k] != null) v[k] = String(b[k]);
    Object.assign(v, { company_id: u.company_id, added_by: u.id, created_at: now(), updated_at: now(),
      vote_status: v.vote_status || '0', head_of_family: v.head_of_family === '1' ? '1' : '0' }); // never empty: the election-day rows rely on it
    db.voters.push(v);
    return { result: true, message: 'Voter added', data: { id: v.id } };
  },
  'update-voter'(b, u) {
    const v = db.voters.find(x => x.id === String(b.id) && x.company_id === u.company_id);
    if (!v) return { result: false, message: 'Voter not found', data: { id: String(b.id || '') } };
    for (const k of VOTER_KEYS) if (!['id', 'company_id', 'added_by', 'created_at'].includes(k) && b[k] != null) v[k] = String(b[k]);
    v.updated_at = now(); v.modify_by = b.modify_by || fullName(u);
    // one head of family a household (same house, address, constituency and booth), as the app keeps it locally
    if (String(b.head_of_family) === '1') for (const o of db.voters) if (o !== v && ['house_no', 'address', 'constituency', 'booth_number'].every(k => (o[k] || '') === (v[k] || ''))) o.head_of_family = '0';
    if (b.base64String) addFeedback(u, v.id, b.media_type || '1', b.video_name || '', b.base64String);
    return { result: true, message: b.status_type ? 'Correction sent' : 'Voter updated', data: { id: v.id } };
  },
  'add-voter-interest'(b, u) {
    const v = db.voters.find(x => x.id === String(b.id));
    if (v) v.like = String(b.like);
    return v ? { result: true, message: 'Interest saved', data: { id: v.id } } : { result: false, message: 'Voter not found', data: { id: String(b.id || '') } };
  },
  'get-voter-graph-data'(b, u) {
    const vs = db.voters.filter(v => v.company_id === u.company_id), n = f => String(vs.filter(f).length);
    return { result: true, message: 'Success', data: { total_assign_voters: n(() => true), verified_voters: n(v => v.verify_status === '1'), not_verified_voters: n(v => v.verify_status === '2'),
      number_of_update_voters: n(v => v.status_type === '3'), geofence: mine(db.geofences, u) } };
  },
  'get-voter-feedback': b => list(db.feedback.filter(f => f.voter_id === String(b.id || b.voter_id)).map(fbOut)),
  'upload-file'(b, u, req) {
    const h = req.headers, f = b._file;
    if (f) return addFeedback(u, h.id, h.file_type || '1', h.feedback_text, f.data, f.name);
    return addFeedback(u, b.id || b.voter_id, b.file_type || '0', b.feedback_text || b.text, b.base64String || b.file, b.file_name);
  },
  'delete-voter-feedback'(b) {
    const i = db.feedback.findIndex(f => f.id === String(b.feedback_id || b.id));
    if (i < 0) return { result: false, message: 'No data found' };
    db.feedback.splice(i, 1);
    return { result: true, message: 'Feedback deleted' };
  },

  // polls and surveys
  'get-poll': (b, u) => list(mine(db.polls, u).map(p => { const a = (p.answers || {})[u.id]; return { id: p.id, poll_name: p.poll_name, description: p.description, added_by: p.added_by,
    end_date: p.end_date, can_start: !a && p.end_date >= day(0), option_list: choice(p.option_list, a) }; })),
  'update-poll-answer'(b, u) {
    const p = mine(db.polls, u).find(x => x.id === String(b.id)), pick = pickOf(b.option_list);
    if (!p || !pick) return { result: false, message: p ? 'Select an option' : 'No data found', data: { id: String(b.id || '') } };
    if ((p.answers || {})[u.id]) return { result: false, message: 'Poll already answered', data: { id: p.id } };
    (p.answers = p.answers || {})[u.id] = pick;
    return { result: true, message: 'Thank you for your answer', data: { id: p.id } };
  },
  'get-survey': (b, u) => list(mine(db.surveys, u).map(s => { const a = (s.answers || {})[u.id]; return { id: s.id, survey_name: s.survey_name, survey_description: s.survey_description,
    added_by: s.added_by, end_date: s.end_date, can_start: !a && s.end_date >= day(0),
    question_list: s.question_list.map(q => ({ id: q.id, question: q.question, option_list: choice(q.option_list, a && a[q.id]) })) }; })),
  'update-survey-answer'(b, u) {
    const s = mine(db.surveys, u).find(x => x.id === String(b.id));
    if (!s) return { result: false, message: 'No data found', data: { id: String(b.id || '') } };
    if ((s.answers || {})[u.id]) return { result: false, message: 'Survey already answered', data: { id: s.id } };
    const a = {};
    for (const q of arr(b.question_list || b.questions || b.answers)) if (q && q.id != null) a[q.id] = pickOf(q.option_list) || q.answer || '';
    (s.answers = s.answers || {})[u.id] = a;
    return { result: true, message: 'Thank you for your answers', data: { id: s.id } };
  },

  // expenses and reports
  'get-expense-category': () => list(db.expense_categories),
  'add-expense'(b, u) {
    if (!b.title || !b.amount) return { result: false, message: 'Title and amount are required' };
    const e = { id: String(newId()), employee_id: u.id, title: b.title, category: b.category || '', amount: String(b.amount), description: b.description || '',
      date_time: normDate(b.date_time) + ' ' + ((/(\d{1,2}:\d{2}(:\d{2})?)/.exec(b.date_time || '') || [])[1] || '00:00:00'), status: 'Submitted',
      image: saveFile(b.image), meeting_id: b.meeting_id || '', route_id: b.route_id || '' };
    db.expenses.push(e);
    return { result: true, message: 'Expense added', data: { id: e.id } };
  },
  'get-expense': (b, u) => list(db.expenses.filter(e => e.employee_id === u.id && like(b.search_text, e.title, e.category, e.amount))
    .sort((x, y) => y.date_time.localeCompare(x.date_time))
    .map(e => ({ id: e.id, title: e.title, category: e.category, amount: e.amount, description: e.description, date: e.date_time.slice(0, 10), time: e.date_time.slice(11), status: e.status, image: e.image }))),
  'mark-attendance'(b, u) { // attendance_id "start" opens a record; the id it is given back closes it
    const at = b.date_time || now(), image = saveFile(b.image);
    if (b.attendance_id === 'start') {
      const a = { id: String(newId()), employee_id: u.id, login_time: at, logout_time: '0000-00-00 00:00:00', attendance_image_login: image, attendance_image_logout: '',
        login_lat: b.lat, login_lng: b.lng };
      db.attendance.push(a);
      return { result: 'true', message: 'Attendance marked, have a good day', attendance_id: a.id };
    }
    const a = db.attendance.find(x => x.id === String(b.attendance_id) && x.employee_id === u.id && x.logout_time.startsWith('0000'));
    if (!a) return { result: 'false', message: 'No open attendance found' };
    Object.assign(a, { logout_time: at, attendance_image_logout: image, logout_lat: b.lat, logout_lng: b.lng });
    return { result: 'true', message: 'Day ended', attendance_id: a.id };
  },
  'get-employee-report'(b, u) {
    const from = normDate(b.start_date) || '0000', to = normDate(b.end_date) || '9999', secs = t => Date.parse(t.replace(' ', 'T')) / 1000;
    return rows(db.attendance.filter(a => a.employee_id === u.id && normDate(a.login_time) >= from && normDate(a.login_time) <= to)
      .sort((x, y) => y.login_time.localeCompare(x.login_time)).map(a => {
        const s = secs(a.logout_time || '') - secs(a.login_time), hh = Math.floor(s / 3600);
        return Object.assign({}, a, { login_hours: s >= 0 ? [hh, Math.floor(s / 60) % 60, s % 60].map(pad).join(':') : '00:00:00' });
      }));
  },

  // chat
  'send-message'(b, u) {
    if (!String(b.message || '').trim()) return { result: 'false', message: 'Message is empty' };
    const m = { id: String(newId()), company_id: u.company_id, sender_id: u.id, sender_name: fullName(u), sender_role: b.sender_role || 'employee', sender_email: u.email,
      sender_profile_pic: u.profile_pic, receiver_id: '0', receiver_name: 'Admin', message: String(b.message), time: now() };
    db.messages.push(m);
    return { result: 'true', message: 'Message sent', data: m };
  },
  'get-message': (b, u) => {
    const data = db.messages.filter(m => m.sender_id === u.id || m.receiver_id === u.id).sort((x, y) => x.time.localeCompare(y.time));
    return data.length ? { result: 'true', message: 'Success', data } : { result: 'false', message: 'No data found' };
  }
};
const OPEN = ['login']; // the one path the app calls without a token
// HomeFragment reads data.geofence of a get-voter-graph-data reply before its result flag, so even its refusal carries one.
const DENIED = { 'get-voter-graph-data': { data: { geofence: [] } } };

// ---- HTTP ---------------------------------------------------------------------------------------
function multipart(buf, boundary) {
  const out = {}, sep = Buffer.from('--' + boundary);
  for (let i = buf.indexOf(sep), next; i >= 0; i = next) {
    next = buf.indexOf(sep, i + sep.length);
    if (next < 0) break;
    const part = buf.slice(i + sep.length + 2, next - 2), he = part.indexOf('\r\n\r\n');
    if (he < 0) continue;
    const head = part.slice(0, he).toString(), data = part.slice(he + 4), name = /name="([^"]*)"/.exec(head), file = /filename="([^"]*)"/.exec(head);
    if (file) out._file = { name: file[1], data }; else if (name) out[name[1]] = data.toString();
  }
  return out;
}
function parseBody(req, buf) { // JSON whatever the Content-Type says; form params or multipart otherwise
  const ct = req.headers['content-type'] || '', bd = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(ct);
  if (/multipart/i.test(ct) && bd) return multipart(buf, bd[1] || bd[2]);
  const s = buf.toString('utf8').trim();
  try { const j = JSON.parse(s); return j && typeof j === 'object' && !Array.isArray(j) ? j : {}; } catch (e) { return Object.fromEntries(new URLSearchParams(s)); }
}
function send(res, code, obj, host) { // '/files/...' strings become URLs on the host the app called
  const body = JSON.stringify(obj, (k, v) => typeof v === 'string' && v.startsWith('/files/') ? `http://${host}${v}` : v);
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}
function handle(req, res, buf) {
  const url = new URL(req.url, 'http://localhost'), host = req.headers.host || `127.0.0.1:${server.address().port}`;
  if (url.pathname.startsWith('/files/')) return serveFile(res, decodeURIComponent(url.pathname.slice(7)));
  if (url.pathname.endsWith('/maps/api/directions/json')) return send(res, 200, directions(url.searchParams), host);
  const name = url.pathname.split('/').filter(Boolean).pop() || '', fn = api[name];
  if (!fn) return send(res, 404, { result: false, message: 'Unknown path: ' + name }, host);
  const user = tokens[req.headers.authorization];
  console.log(`${req.method} ${name}${user ? ' (user ' + user.id + ')' : ''}`);
  if (!user && !OPEN.includes(name)) return send(res, 200, Object.assign({ result: false, success: false, message: 'Invalid Token' }, DENIED[name]), host);
  send(res, 200, fn(parseBody(req, buf), user, req), host);
}
const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    try { handle(req, res, Buffer.concat(chunks)); } catch (e) { console.error(e); send(res, 500, { result: false, message: 'Server error: ' + e.message }, req.headers.host); }
  });
});

// ---- Socket.IO 2.x chat (Engine.IO 3, what socket.io-client 1.0.0 speaks) ----------------------
const io = require('socket.io')(server);
const obj = d => { if (typeof d === 'string') { try { return JSON.parse(d); } catch (e) { return {}; } } return d || {}; };
io.on('connection', s => {
  s.emit('connected', { message: 'connected', socket_id: s.id });
  s.on('ready for data', d => { d = obj(d); s.join('company:' + d.company_id); s.join('user:' + d.reciever_id); });
  s.on('new message', d => { d = obj(d); s.to('company:' + d.company_id).emit('new message', d); });
});

server.listen(port, '127.0.0.1', () => console.log(`backend stand-in listening on http://127.0.0.1:${server.address().port}`));
