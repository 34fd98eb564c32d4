// Stand-in for the uniform editor SDK's render description base (input and output share it).
package com.oplus.tbluniformeditor.meicam.data;

public class NveRenderConfig {
}
