package com.umeng.fb;

/** Stand-in for UMeng feedback's FeedbackAgent: the app only declares a field of this type. */
public class FeedbackAgent {
}
