// Stand-in for the system's record of an app-lock change.
package com.oplus.app;

public class OplusAccessControlInfo {
}
