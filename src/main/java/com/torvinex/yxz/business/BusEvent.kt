/*
 * Carries an event ID plus up to three optional payloads. Each longer constructor chains to the
 * shorter one, so any payload not passed stays null.
 */
package com.torvinex.yxz.business

class BusEvent  {

    constructor(act: Int){
        this.act = act
    }

    constructor(act: Int, obj: Any) : this(act) {
        this.obj = obj
    }

    constructor(act: Int, obj: Any, obj2: Any) : this(act, obj){
        this.obj2 = obj2
    }

    constructor(act: Int, obj: Any, obj2: Any, obj3: Any) : this(act, obj, obj2){
        this.obj3 = obj3
    }

    var act = 0
    var obj: Any? = null
    var obj2: Any? = null
    var obj3: Any? = null


}
