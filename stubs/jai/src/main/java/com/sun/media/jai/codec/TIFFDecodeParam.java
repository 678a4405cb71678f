/*
 * Stand-in for JAI's com.sun.media.jai.codec.TIFFDecodeParam: the default decoding, which is the
 * only one 006_saas asks for.
 */
package com.sun.media.jai.codec;

public class TIFFDecodeParam {
}
