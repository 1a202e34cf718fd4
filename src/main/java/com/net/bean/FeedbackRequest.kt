/*
 * Feedback request body: app, version and device fields, text, contact, and type (default 1).
 */
package com.net.bean

class FeedbackRequest(
    var appSource: String = "",
    var appVersion: String = "",
    var deviceId: String = "",
    var content: String = "",
    var contactInformation: String = "",
    var feedbackType: Int = 1
)
