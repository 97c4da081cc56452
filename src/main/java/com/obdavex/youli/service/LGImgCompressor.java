package com.obdavex.youli.service;

/**
 * Image compression results, as named by CompressServiceListener.
 */
public class LGImgCompressor {

    public static class CompressResult {
    }
}
