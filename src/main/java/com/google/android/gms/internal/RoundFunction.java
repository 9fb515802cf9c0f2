/*
 * One method that writes its result into an output array the caller supplies.
 */
package com.google.android.gms.internal;

/**
 * One round over a CipherState that the implementation holds; BitsliceTransform, ts and tx.
 */
interface RoundFunction {
    void permute(byte[] input, byte[] output);
}
