/*
 * Holds a result string and a list of message entries, both null unless the two-argument
 * constructor sets them.
 */
package com.valvovia.dto

class MessageModel {
    var result: String? = null
    var data: List<MessageModelData>? = null

    constructor()

    constructor(result :String , data:List<MessageModelData>){
        this.result = result
        this.data = data
    }
}
