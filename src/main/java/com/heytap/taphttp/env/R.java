package com.heytap.taphttp.env;

public final class R {
}
