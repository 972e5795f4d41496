/*
 * Marks SongInfo results built by CCMixterClient and adds no fields.
 */
package com.prinonor.bean;

import com.lzx.musiclibrary.aidl.model.SongInfo;

public class CCMixterBean extends SongInfo {
}
