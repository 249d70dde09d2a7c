/*
 * Runs a chat screen: it loads the message history with a POST to "get-message", shows it in a
 * ListView, and sends new text with a POST to "send-message". After a successful send, the same
 * parameters go to the socket and the message is appended locally. While the activity is resumed,
 * local broadcasts with action "activity_intent_message" append incoming messages. All three paths
 * add to the one listOfMessage and redraw through setAdapterAndEmptyView. onCreate must bind views
 * and read preferences before the history request starts, because that request dereferences both.
 */
package com.valvovia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.valvovia.dto.MessageModel
import com.valvovia.dto.MessageModelData
import com.valvovia.nodejs.SocketConnection
import com.valvovia.utilitypackage.Utility
import com.bumptech.glide.Glide
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

/**
 * Implements View.OnClickListener so the send button can pass itself to setOnClickListener and
 * route clicks to onClick.
 */
class MessageActivity : AppCompatActivity(), View.OnClickListener {

    private var listView: ListView? = null
    /**
     * The single list behind the adapter; history, local echoes and broadcast messages are all
     * appended here. It is created in onCreate, and the !! uses elsewhere throw if it is touched
     * earlier.
     */
    var listOfMessage: MutableList<MessageModelData>? = null
    private var getPreferenceToken: String? = null
    private var getPreferenceUserId: String? = null
    private var sendButton: ImageView? = null
    private var preferenceCompanyId: String? = null
    /**
     * Stays null until the first non-empty list is shown; after that it is reused and only given
     * new data.
     */
    internal var messageAdapter: MessageAdapter? = null
    /**
     * Holds the last "result" string read from either the send or the get response.
     */
    private var apiResponseresult: String? = null
    private var requestQueue: RequestQueue? = null
    private var messageComposeBar: EditText? = null
    private var tvNoData: TextView? = null
    private var mProgressBar: ImageView? = null

    var socketConnection: SocketConnection? = null

    /**
     * Created in onCreate but registered only between onResume and onPause, so broadcasts sent
     * while paused are not appended.
     */
    private var broadcastReceiver: BroadcastReceiver? = null


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Below API 16 the fullscreen window flag is used; from 16 on, the decor view's system UI
        // visibility is used instead.
        if (Build.VERSION.SDK_INT < 16) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            val decorView = window.decorView
            // Hide the status bar.
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        listOfMessage = ArrayList()
        requestQueue = Volley.newRequestQueue(this@MessageActivity)
        // bindView must run before methodForGetMessageList, which dereferences mProgressBar with
        // !!, and getPreferenceData must run before it, which reads getPreferenceUserId with !!.
        bindView()
        getPreferenceData()
        // Initialise socket
        this.socketConnection = SocketConnection.getInstance()
        // The calls on the instance run in this order: setContext, socket, registerNodeJSMethods,
        // connectToSocket; onDestroy later calls disconnectFromSocket on the same field.
        this.socketConnection!!.setContext(this)
        this.socketConnection!!.socket
        this.socketConnection!!.registerNodeJSMethods()

        this.socketConnection!!.connectToSocket()

        // Only queues the request; the listener runs later, after onCreate has returned.
        methodForGetMessageList()


        // Each broadcast is appended to the end of the list. History is added later with addAll,
        // so a message broadcast before the history response arrives sits above the fetched items.
        this.broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    // The IntentFilter already limits the action; any missing extra leaves that
                    // field null.
                    if (intent.action == "activity_intent_message") {
                        val messageData = MessageModelData()
                        messageData.message = intent.getStringExtra("message")
                        messageData.sender_role = intent.getStringExtra("sender_role")
                        messageData.time = intent.getStringExtra("time")
                        messageData.sender_profile_pic = intent.getStringExtra("sender_profile_pic")

                        listOfMessage!!.add(messageData)
                        setAdapterAndEmptyView(listOfMessage!!)

                    }
                }
            }
        }


    }

    /**
     * On the first non-empty call it creates the adapter and scrolls to the last row, for example
     * 12 messages gives setSelection(11). Later calls hand the list to setData and notify the
     * adapter without scrolling. An empty list hides the ListView and shows the no-data text.
     */
    fun setAdapterAndEmptyView(listOfMessageData: List<MessageModelData>) {

        if (listOfMessageData.isNotEmpty()) {
            listView!!.visibility = View.VISIBLE
            tvNoData!!.visibility = View.GONE

            if (messageAdapter == null) {
                messageAdapter = MessageAdapter(this@MessageActivity, listOfMessageData)
                listView!!.adapter = messageAdapter

                listView!!.setSelection(messageAdapter!!.count - 1)
            } else {
                messageAdapter!!.setData(listOfMessageData)
                messageAdapter!!.notifyDataSetChanged()
            }

        } else {
            listView!!.visibility = View.GONE
            tvNoData!!.visibility = View.VISIBLE
        }

    }


    override fun onResume() {
        super.onResume()
        if (this.broadcastReceiver != null) {
            // LocalBroadcastManager only delivers broadcasts sent through its own instance within
            // this app.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.broadcastReceiver!!, IntentFilter("activity_intent_message"))
        }

    }


    override fun onPause() {
        super.onPause()
        if (this.broadcastReceiver != null) {
            // Mirrors the registration in onResume so the receiver is not left registered while
            // paused.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver!!)
        }
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun bindView() {
        // Both fonts are loaded from assets on each call; createFromAsset throws if a file is
        // missing.
        val typeface = Typeface.createFromAsset(assets, "fonts/futura light bt.ttf")
        val typefaceRoman = Typeface.createFromAsset(assets, "fonts/aveir_roman.ttf")
        listView = findViewById(R.id.message_list) as ListView
        messageComposeBar = findViewById(R.id.message_composeBar) as EditText
        messageComposeBar!!.typeface = typeface
        tvNoData = findViewById(R.id.tvNoResultFound) as TextView
        tvNoData!!.typeface = typefaceRoman
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Title text comes from Utility.actionBarTitle; the home-up button it enables is handled
        // in onOptionsItemSelected.
        supportActionBar!!.title = Utility.actionBarTitle(this, resources.getString(R.string.scoutMessage))
        // The two-argument getDrawable needs API 21, which is why this method and onCreate carry
        // @RequiresApi(LOLLIPOP).
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.drawable.action_bar_bg, null))
        // The send icon is black only when the trimmed text is non-empty; "   " keeps it grey.
        // When the "DemoUser" preference is true, any typed text raises the demo alert and clears
        // the bar. That clear fires onTextChanged again with empty text, which sets the icon grey.
        messageComposeBar!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val readMessage: String
                if (s.isNotEmpty()) {
                    if (Utility.getBooleanPreferences(this@MessageActivity, "DemoUser")) {
                        Utility.showDemoAlert(this@MessageActivity)
                        messageComposeBar!!.setText("")
                    } else {
                        readMessage = s.toString()
                        if (readMessage.trim().length > 0) {
                            // sendButton is assigned below, after this watcher is attached; this
                            // works because the watcher runs only on later edits.
                            sendButton!!
                                    .setImageDrawable(ContextCompat
                                            .getDrawable(applicationContext, R.drawable.ic_send_black_24dp))
                        } else {
                            sendButton!!
                                    .setImageDrawable(ContextCompat
                                            .getDrawable(applicationContext, R.drawable.ic_send_grey_24dp))

                        }
                    }
                } else {
                    sendButton!!
                            .setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_send_grey_24dp))

                }

            }


            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        sendButton = findViewById(R.id.image_sendMessage) as ImageView
        sendButton!!.setOnClickListener(this)
        mProgressBar = findViewById(R.id.main_progress) as ImageView
        Glide.with(this as FragmentActivity).load(R.drawable.scoutgif).into(mProgressBar!!)
    }

    /**
     * Whitespace-only text is ignored. Without a network it shows an alert and sends nothing,
     * leaving the text in the bar.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.image_sendMessage -> {
                val message = messageComposeBar!!.text.toString()
                if (!TextUtils.isEmpty(message.trim())) {
                    if (CheckNet.IsInternet(this)) {
                        checkInApiForSendMessage()
                    } else {
                        Utility.showAlert(R.string.networkconnectivity, resources.getString(R.string.checknetworkconnectivity), this)
                    }
                }
            }
        }
    }


    /**
     * The body is built from the preference fields plus the bar text read at click time. The same
     * map later feeds the socket and the local echo.
     */
    private fun checkInApiForSendMessage() {
        val params = HashMap<String, String>()
        params["company_id"] = preferenceCompanyId!!
        params["sender_id"] = getPreferenceUserId!!
        params["sender_role"] = "employee"
        params["message"] = messageComposeBar!!.text.toString()
        params["reciever_id"] = getPreferenceUserId!!
        // Only a non-null response is processed; the error listener does nothing, so a failed send
        // leaves the bar and list unchanged.
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "send-message", JSONObject(params as Map<String, String>), Response.Listener<JSONObject> { response ->
            if (response != null) {
                try {
                    Log.d("header_res", response.toString())
                    checkInResponseForSendMessage(response, params)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }

            }
        }, Response.ErrorListener { volleyError ->
        }) {
            // The preference token is sent as Authorization; when no token was stored,
            // getPreferenceData has replaced null with a single space.
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/javascript"
                params["Authorization"] = getPreferenceToken!!
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // Timeout comes from ConstantApi, and retries and backoff use Volley's defaults.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        if (requestQueue != null)
            requestQueue!!.add(jsonObjectRequest)
    }


    /**
     * On "true" the message is pushed to the socket and then echoed locally. The echo takes the
     * sent text and is skipped if it is empty; the bar is cleared only if it still holds it. A
     * missing "result" key throws and is swallowed by the catch below.
     */
    internal fun checkInResponseForSendMessage(jsonObject: JSONObject?, param: HashMap<String, String>?) {
        try {
            // getString throws JSONException if "result" is absent; the catch below swallows it,
            // so nothing is shown.
            apiResponseresult = jsonObject!!.getString("result")
            if (apiResponseresult == "true") {
                if (socketConnection != null)
                    this.socketConnection!!.sendNewMessageToServer(JSONObject(param as Map<String, String>))


                val messageData = MessageModelData()
                // "HH" gives hours 0 to 23, so ten past midnight prints as 00:10:00.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                Log.v("AddNoteapiResponse", "" + apiResponseresult)
                if (!TextUtils.isEmpty(param!!["message"])) {
                    messageData.message = param["message"]
                    messageData.sender_role = "employee"
                    messageData.time = dateFormat.format(Date())
                    messageData.sender_profile_pic = Utility.getStringPreferences(this@MessageActivity, "profile_pic")
                    listOfMessage!!.add(messageData)
                    setAdapterAndEmptyView(listOfMessage!!)
                    if (messageComposeBar!!.text.toString() == param["message"]) messageComposeBar!!.setText("")
                }

            } else if (jsonObject.has("message")) {
                val message = jsonObject.get("message")
                if (message.toString() == "Invalid Token") {
                    Utility.logOut(this@MessageActivity)
                }
            } else {
                // Reached only when the result is not "true" and there is no "message" key.
                Utility.showAlert(R.string.error, resources.getString(R.string.nonotificationfound), this@MessageActivity)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * A null preference becomes a single space, so the !! reads in the request builders do not
     * throw.
     */
    private fun getPreferenceData() {
        preferenceCompanyId = Utility.getStringPreferences(this@MessageActivity, "company_id")
        if (preferenceCompanyId == null) preferenceCompanyId = " "
        getPreferenceUserId = Utility.getStringPreferences(this@MessageActivity, "id")
        if (getPreferenceUserId == null) getPreferenceUserId = " "
        getPreferenceToken = Utility.getStringPreferences(this@MessageActivity, "token")
        if (getPreferenceToken == null) getPreferenceToken = " "
    }

    /**
     * The progress image is hidden again in the error listener and in every path of
     * checkInResponseForGetMessage.
     */
    fun methodForGetMessageList() {
        mProgressBar!!.visibility = View.VISIBLE
        val params = HashMap<String, String>()
        params["employee_id"] = getPreferenceUserId!!
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-message", JSONObject(params as Map<String, String>), Response.Listener<JSONObject> { response ->
            if (response != null) {
                try {
                    Log.d("header_res", response.toString())
                    checkInResponseForGetMessage(response)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }

            }
        }, Response.ErrorListener { volleyError ->
            mProgressBar!!.visibility = View.GONE
        }) {
            // Headers match the send request: the same Content-Type entry and the preference token
            // as Authorization.
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/javascript"
                params["Authorization"] = getPreferenceToken!!
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Unlike the send path, there is no null check here; requestQueue is set in onCreate
        // before this is called.
        requestQueue!!.add(jsonObjectRequest)
    }

    /**
     * Gson maps the whole response onto MessageModel, and its data is appended with addAll.
     * Calling this twice would therefore show every message twice.
     */
    fun checkInResponseForGetMessage(jsonObject: JSONObject?) {
        try {
            apiResponseresult = jsonObject!!.getString("result")
            if (apiResponseresult == "true") {
                Log.v("AddNoteapiResponse", "" + apiResponseresult)
                val messageModel = Gson().fromJson(jsonObject.toString(), MessageModel::class.java)
                if (messageModel != null) {
                    // A null data list throws here; the catch hides the progress image and redraws
                    // from whatever is already in the list.
                    listOfMessage!!.addAll(messageModel.data!!)
                    setAdapterAndEmptyView(listOfMessage!!)
                }
                Log.e("ResultOfNotification", messageModel.result.toString())
            } else {
                // Shows the no-data text but leaves the ListView's visibility as it was.
                tvNoData!!.visibility = View.VISIBLE
            }
            mProgressBar!!.visibility = View.GONE
        } catch (e: Throwable) {
            e.printStackTrace()
            mProgressBar!!.visibility = View.GONE
            setAdapterAndEmptyView(listOfMessage!!)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen, as bindView enabled it.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        if (this.socketConnection != null) {
            this.socketConnection!!.disconnectFromSocket()
        }
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // after the activity is gone.
        requestQueue?.stop()

        super.onDestroy()
    }
}
