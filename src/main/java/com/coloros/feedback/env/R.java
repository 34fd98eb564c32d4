package com.coloros.feedback.env;

public final class R {
}
