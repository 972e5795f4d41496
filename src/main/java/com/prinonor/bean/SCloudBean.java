package com.prinonor.bean;

import java.util.ArrayList;

/**
 * A list of charts tracks, in the order of the answer.
 */
public class SCloudBean {
    public ArrayList<SCloudResult> arrayList = new ArrayList<>();

    public static class SCloudResult {
    }
}
