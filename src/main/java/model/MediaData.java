package model;

/** The media a video is made from; the home screen only clears it. */
public class MediaData {
}
