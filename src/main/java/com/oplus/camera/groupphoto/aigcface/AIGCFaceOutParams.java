/*
 * Maps a little-endian result buffer onto Java fields and back. The buffer holds a 16-byte header
 * (version, scale, patchOffset, faceCount) and then 30 fixed face records of 44 bytes each, 1336
 * bytes in all. Per-face pixel patches follow one after another from patchOffset. Each method
 * taking a byte array wraps it into the shared buffer field, and getFacePatch reads whichever
 * array was wrapped last.
 */
package com.oplus.camera.groupphoto.aigcface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AIGCFaceOutParams {
  /**
   * All 30 records are always read and written whatever faceCount says, so any array passed in
   * must hold at least 1336 bytes.
   */
  public static final int FACE_NUM = 30;
  public class AIGCFaceInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int landmarkCount;
    public int landmarkIndex;
    public int patchHeight;
    public int patchWidth;
    public int patchChannels;
    public float score;
    public int flag;

  }

  public int version;
  public float scale;
  public int patchOffset;
  public int faceCount;
  public AIGCFaceInfo[] faces;
  public ByteBuffer buffer;

  public AIGCFaceOutParams() {
    faces = new AIGCFaceInfo[FACE_NUM];
    for (int i = 0; i < FACE_NUM; i++) {
      faces[i] = new AIGCFaceInfo();
    }
  }

  public void serialFromBuffer(byte[] dataBuf) {
    buffer = ByteBuffer.wrap(dataBuf);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    version = buffer.getInt();
    scale = buffer.getFloat();
    patchOffset = buffer.getInt();
    faceCount = buffer.getInt();

    for (int i = 0; i < FACE_NUM; i++) {
      faces[i].left = buffer.getInt();
      faces[i].top = buffer.getInt();
      faces[i].right = buffer.getInt();
      faces[i].bottom = buffer.getInt();
      faces[i].landmarkCount = buffer.getInt();
      faces[i].landmarkIndex = buffer.getInt();
      faces[i].patchHeight = buffer.getInt();
      faces[i].patchWidth = buffer.getInt();
      faces[i].patchChannels = buffer.getInt();
      faces[i].score = buffer.getFloat();
      faces[i].flag = buffer.getInt();
    }
  }

  /**
   * Reads only the patchOffset value at byte 8, skipping version and scale, and leaves the fields
   * unchanged; it still replaces the buffer.
   */
  public int getAddrOffset(byte[] dataBuf) {
    buffer = ByteBuffer.wrap(dataBuf);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.getInt();
    buffer.getFloat();
    int patchOffset = buffer.getInt();
    return patchOffset;
  }

  /**
   * Rewrites only the header region in place from the current fields; bytes after it, such as
   * patch data, stay as they are.
   */
  public void writeBufferHead(byte[] dataBuf) {
    buffer = ByteBuffer.wrap(dataBuf);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.putInt(version);
    buffer.putFloat(scale);
    buffer.putInt(patchOffset);
    buffer.putInt(faceCount);

    for (int i = 0; i < FACE_NUM; i++) {
      buffer.putInt(faces[i].left);
      buffer.putInt(faces[i].top);
      buffer.putInt(faces[i].right);
      buffer.putInt(faces[i].bottom);
      buffer.putInt(faces[i].landmarkCount);
      buffer.putInt(faces[i].landmarkIndex);
      buffer.putInt(faces[i].patchHeight);
      buffer.putInt(faces[i].patchWidth);
      buffer.putInt(faces[i].patchChannels);
      buffer.putFloat(faces[i].score);
      buffer.putInt(faces[i].flag);
    }
  }

  public byte[] getFacePatch(int faceID) {
    int dataPatchLength = 0;
    int dataPatchOffset = patchOffset;
    byte[] rgba8888Patch;
    // get patch offset
    for (int i = 0; i < faceID; i++) {
      // Sizes of earlier faces' patches are summed: if face 0 is 8 by 8 with 4 channels, face 1's
      // patch starts at patchOffset plus 256.
      dataPatchOffset += faces[i].patchHeight * faces[i].patchWidth * faces[i].patchChannels;
    }
    // copy patch from buffer data
    dataPatchLength = faces[faceID].patchHeight * faces[faceID].patchWidth * faces[faceID].patchChannels;
    rgba8888Patch = new byte[dataPatchLength];
    System.arraycopy(buffer.array(), dataPatchOffset, rgba8888Patch, 0, dataPatchLength);

    return rgba8888Patch;
  }
}
