package com.prinonor.bean;

import com.lzx.musiclibrary.aidl.model.SongInfo;

/**
 * A SongInfo subtype that adds no fields or overrides.
 */
public class NetMusicModel extends SongInfo  {
}
