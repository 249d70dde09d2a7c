/*
 * Holds one message's text, time, sender details and receiver; every field is nullable and starts
 * null.
 */
package com.valvovia.dto

class MessageModelData {
    var message :String? =null
    var time :String? =null
    var sender_name:String? =null
    var sender_role:String? =null
    var sender_email:String? =null
    var receiver_id:String? =null
    var receiver_name:String? =null
    var sender_profile_pic: String ? =null
}
