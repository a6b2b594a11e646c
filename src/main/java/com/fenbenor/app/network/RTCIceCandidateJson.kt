/*
 * Carries an ICE candidate's fields, each nullable and defaulting to null.
 */
package com.fenbenor.app.network

data class RTCIceCandidateJson(
    val sdpMid: String? = null,
    val sdpMLineIndex: Int? = null,
    val candidate: String? = null
)
