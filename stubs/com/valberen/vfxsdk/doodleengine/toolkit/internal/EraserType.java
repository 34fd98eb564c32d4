// Stand-in for the doodle engine's eraser kinds as the toolkit menu and the usage tracking name them.
package com.valberen.vfxsdk.doodleengine.toolkit.internal;

public enum EraserType { PointEraser, LineEraser, ClearEraser }
