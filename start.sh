#!/usr/bin/env bash
# The start: runs the backend stand-in (stubs/server) on 127.0.0.1, then launches Login under
# Robolectric, the app's host here, points it at the stand-in through Login's own server setting
# and saves a screenshot of what it shows in target/screenshots/.
#   ./start.sh [port] [email password]     e.g. ./start.sh 8080 field.agent@example.com field123
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-8080}
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server --silent
node stubs/server/server.js "$port" > target-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do grep -q listening target-server.log 2>/dev/null && break; sleep 0.2; done
mvn -q -B test -Dtest=LoginLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dserver=127.0.0.1:"$port" -Demail="${2:-}" -Dpassword="${3:-}"
ls target/screenshots
