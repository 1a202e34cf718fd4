package com.data.bean

/** EventBus event: a guide or cleaning result changed, so screens showing those states re-check them. */
class EventMessage
