package com.sybetro.library;

public final class R  {
}
