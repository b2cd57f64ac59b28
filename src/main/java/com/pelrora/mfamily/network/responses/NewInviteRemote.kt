/*
 * Holds a new invite that Gson can map to JSON and back, plus a mutable Builder that gathers the
 * fields one setter at a time and copies them into an instance. Each setter returns the same
 * Builder, so calls can be chained in any order, and a field that is never set stays null.
 */
package com.pelrora.mfamily.network.responses

import com.google.gson.annotations.SerializedName

data class NewInviteRemote(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("email")
        val email: String?,
        @SerializedName("phone_number")
        val phoneNumber: String?,
        @SerializedName("circle_id")
        val circleId: Long?,
        @SerializedName("user_id")
        val userId: Long?,
        @SerializedName("app_link")
        val appLink: String?
) {
    /**
     * The fields are public vars, so they can also be assigned directly; build() reads whatever
     * values they hold when it is called.
     */
    class Builder {
        var id: Long? = null
        var name: String? = null
        var email: String? = null
        var phoneNumber: String? = null
        var circleId: Long? = null
        var userId: Long? = null
        var appLink: String? = null

        fun id(id: Long): Builder {
            this.id = id
            return this
        }

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun email(email: String?): Builder {
            this.email = email
            return this
        }

        /**
         * Stores into phoneNumber, which is serialized under the JSON key phone_number.
         */
        fun phone(phone: String): Builder {
            this.phoneNumber = phone
            return this
        }

        fun circle(circle: Long): Builder {
            this.circleId = circle
            return this
        }

        fun user(user: Long): Builder {
            this.userId = user
            return this
        }

        fun link(link: String): Builder {
            this.appLink = link
            return this
        }

        /**
         * Each call makes a new instance, so setting fields later does not change objects that
         * were already built.
         */
        fun build(): NewInviteRemote {
            return NewInviteRemote(id, name, email, phoneNumber, circleId, userId, appLink)
        }
    }
}
