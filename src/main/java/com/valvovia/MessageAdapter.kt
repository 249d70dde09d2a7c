/*
 * Backs a list of chat messages by inflating one row layout that holds both a receiver bubble and
 * a sender bubble, then showing only one of them per message. getView reuses rows through a
 * ViewHolder kept in each view's tag. It reads the role, text, time and picture of the message at
 * that position from messageList and labels the time relative to the current date. setData only
 * replaces the list reference; no change notification is called here.
 */
package com.valvovia

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valvovia.dto.MessageModelData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class MessageAdapter(private val ctx: Context, messageList: List<MessageModelData>) :
    BaseAdapter() {
    private var messageList: List<MessageModelData>? = messageList
    private val lInflater: LayoutInflater
    /**
     * Shared across getView calls and reassigned on every call, so it always points at the holder
     * of the row currently being bound.
     */
    internal var viewHolder: ViewHolder? = null

    init {
        this.lInflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun setData(messageList: List<MessageModelData>) {
        this.messageList = messageList
    }

    override fun getCount(): Int {
        return messageList!!.size
    }

    override fun getItem(position: Int): Any {
        return messageList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {

            view = lInflater.inflate(R.layout.message_row_receiver, parent, false)
            viewHolder = ViewHolder()

            // The font is loaded from assets only when a new row is inflated; recycled rows keep
            // the typeface already set on their views.
            val font = Typeface.createFromAsset(ctx.assets, "fonts/futura light bt.ttf")

            viewHolder!!.tvMessageReceiver = view.findViewById(R.id.tvReceiver)
            viewHolder!!.tvMessageTimeReceiver = view.findViewById(R.id.tvMessageTimeReceiver)

            viewHolder!!.tvMessageReceiver!!.typeface = font
            viewHolder!!.tvMessageTimeReceiver!!.typeface = font
            viewHolder!!.profile_image_id = view.findViewById(R.id.profile_image_id)

            viewHolder!!.llreceiver = view.findViewById(R.id.receiverLayout)
            viewHolder!!.llsender = view.findViewById(R.id.senderLayout)
            viewHolder!!.tvMessageSender = view.findViewById(R.id.tvReceiver_sender)
            viewHolder!!.tvMessageTimeSender = view.findViewById(R.id.tvMessageTimeSender)

            viewHolder!!.tvMessageSender!!.typeface = font
            viewHolder!!.tvMessageTimeSender!!.typeface = font
            viewHolder!!.profile_image_id_sender = view.findViewById(R.id.profile_image_id_sender)
            // Storing the holder in the tag lets a recycled convertView skip all the findViewById
            // lookups, as the else branch below does.
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        val sender_role = messageList!![position].sender_role

        val calendar = Calendar.getInstance()

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

        // Now is formatted here and reparsed below with the date-only pattern, so firstDate ends
        // up as midnight of today.
        val date = simpleDateFormat.format(calendar.time)

        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        var timeString = ""


        try {

            val firstTime = messageList!![position].time

            val firstDate = dateFormat.parse(date)
            // DateFormat.parse reads from the start of the string and ignores trailing text, so
            // only the date part of the message time is used, giving midnight of the message's
            // day.
            val timedate = dateFormat.parse(firstTime)


            // Messages from earlier days show their date, today's show the time
            if(firstDate.after(timedate) && firstDate!=timedate)
            {
                // Messages from an earlier day are shown as day-month-year.
                val simpleDateFormat1 = SimpleDateFormat("dd-MM-yyyy")
                timeString =
                    simpleDateFormat1.format(timedate)
            }
            else {
                // Here the full time string is parsed with the date-and-time pattern and
                // reformatted as hour:minute with an AM/PM marker, e.g. a time of 09:30:00 today
                // becomes "09:30 AM".
                val simpleDateFormat1 = SimpleDateFormat("hh:mm a")
                timeString =
                    simpleDateFormat1.format(simpleDateFormat.parse(firstTime))
            }


        } catch (e: ParseException) {

            // A time that fails to parse leaves the label empty instead of stopping the row from
            // being bound.
            e.printStackTrace()
            timeString = ""
        }


        // Role "employee" uses the sender side and every other role uses the receiver side. Both
        // branches set both containers' visibility because a recycled row may still show the other
        // side.
        if (sender_role!! == "employee") {
            viewHolder!!.tvMessageTimeSender!!.text = timeString
            viewHolder!!.tvMessageSender!!.text = messageList!![position].message
            // The users drawable is shown while the picture loads and also if loading fails.
            Glide.with(ctx)
                .load(messageList!![position].sender_profile_pic)
                .apply(RequestOptions().placeholder(R.drawable.users).error(R.drawable.users))
                .into(viewHolder!!.profile_image_id_sender!!)
            viewHolder!!.llreceiver!!.visibility = View.GONE
            viewHolder!!.llsender!!.visibility = View.VISIBLE
        } else {
            viewHolder!!.tvMessageTimeReceiver!!.text = timeString
            viewHolder!!.tvMessageReceiver!!.text = messageList!![position].message

            Glide.with(ctx)
                .load(messageList!![position].sender_profile_pic)
                .apply(RequestOptions().placeholder(R.drawable.users).error(R.drawable.users))
                .into(viewHolder!!.profile_image_id!!)
            viewHolder!!.llsender!!.visibility = View.GONE
            viewHolder!!.llreceiver!!.visibility = View.VISIBLE
        }

        return view

    }

    /**
     * Caches the views of one inflated row. All fields are filled once at inflation and then
     * reused for every message bound to that row.
     */
    class ViewHolder {
        var tvMessageReceiver: TextView? = null
        var tvMessageTimeReceiver: TextView? = null
        var profile_image_id: CircleImageView? = null
        var llreceiver: LinearLayout? = null
        var llsender: RelativeLayout? = null
        var tvMessageSender: TextView? = null
        var tvMessageTimeSender: TextView? = null
        var profile_image_id_sender: CircleImageView? = null

    }
}
