package com.ai.slp.library;

public final class R {
}
