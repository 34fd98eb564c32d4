// Stand-in for the video request converter's transition between two main video clips (only carried by the clip).
package com.pribelio.requestconverter.data;

public class Transition {
}
