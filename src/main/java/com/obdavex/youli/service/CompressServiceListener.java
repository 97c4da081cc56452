/*
 * Callbacks marking the start and the end of compression; the end call carries the results.
 */
package com.obdavex.youli.service;

import java.util.ArrayList;

public interface CompressServiceListener {

    void onCompressServiceStart();

    void onCompressServiceEnd(ArrayList<LGImgCompressor.CompressResult> bitmaps);
}
