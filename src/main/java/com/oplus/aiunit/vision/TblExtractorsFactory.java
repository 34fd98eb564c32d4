/*
 * Implements ExtractorsFactory with one shared instance per container format. createExtractors
 * switches on the stored type code and returns the array made by that format's static factory
 * method. Code 0 delegates to ExtractorsFactory's own static method and codes 1 to 14 go to the
 * matching extractor class. Any other code, including the 15 that FFMPEG uses, goes to
 * FfmpegExtractor.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.extractor.Extractor;
import com.oplus.tbl.exoplayer2.extractor.ExtractorsFactory;
import com.oplus.tbl.exoplayer2.extractor.amr.AmrExtractor;
import com.oplus.tbl.exoplayer2.extractor.flac.FlacExtractor;
import com.oplus.tbl.exoplayer2.extractor.flv.FlvExtractor;
import com.oplus.tbl.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.oplus.tbl.exoplayer2.extractor.mp3.Mp3Extractor;
import com.oplus.tbl.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.oplus.tbl.exoplayer2.extractor.mp4.Mp4Extractor;
import com.oplus.tbl.exoplayer2.extractor.ogg.OggExtractor;
import com.oplus.tbl.exoplayer2.extractor.ts.Ac3Extractor;
import com.oplus.tbl.exoplayer2.extractor.ts.Ac4Extractor;
import com.oplus.tbl.exoplayer2.extractor.ts.AdtsExtractor;
import com.oplus.tbl.exoplayer2.extractor.ts.PsExtractor;
import com.oplus.tbl.exoplayer2.extractor.ts.TsExtractor;
import com.oplus.tbl.exoplayer2.extractor.wav.WavExtractor;
import com.oplus.tblplayer.ffmpeg.FfmpegExtractor;

public final class TblExtractorsFactory implements ExtractorsFactory {

    /**
     * These constants are not declared in code order, and each code must match its case in
     * createExtractors; for example, AC3 is 9 and so returns Ac3Extractor's array.
     */
    public static final TblExtractorsFactory AMR = new TblExtractorsFactory(1);
    public static final TblExtractorsFactory AC3 = new TblExtractorsFactory(9);
    public static final TblExtractorsFactory AC4 = new TblExtractorsFactory(10);
    public static final TblExtractorsFactory ADTS = new TblExtractorsFactory(11);
    public static final TblExtractorsFactory DEFAULT = new TblExtractorsFactory(0);
    public static final TblExtractorsFactory FLAC = new TblExtractorsFactory(2);
    public static final TblExtractorsFactory FLV = new TblExtractorsFactory(3);
    public static final TblExtractorsFactory MATROSKA = new TblExtractorsFactory(4);
    public static final TblExtractorsFactory MP3 = new TblExtractorsFactory(5);
    public static final TblExtractorsFactory FRAGMENTED_MP4 = new TblExtractorsFactory(6);
    public static final TblExtractorsFactory MP4 = new TblExtractorsFactory(7);
    public static final TblExtractorsFactory OGG = new TblExtractorsFactory(8);
    public static final TblExtractorsFactory PS = new TblExtractorsFactory(12);
    public static final TblExtractorsFactory TS = new TblExtractorsFactory(13);
    public static final TblExtractorsFactory WAV = new TblExtractorsFactory(14);
    public static final TblExtractorsFactory FFMPEG = new TblExtractorsFactory(15);

    /**
     * This is fixed per instance. Because the constructor is public, codes outside 0 to 15 can
     * occur, and they also reach the FfmpegExtractor branch.
     */
    public final int extractorType;

    public TblExtractorsFactory(int extractorType) {
        this.extractorType = extractorType;
    }

    @Override // com.oplus.tbl.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // Each call returns whatever the selected static method yields; MP3 and MP4 call their
        // method b, while the others call a.
        switch (this.extractorType) {
            case 0:
                return ExtractorsFactory.a();
            case 1:
                return AmrExtractor.a();
            case 2:
                return FlacExtractor.a();
            case 3:
                return FlvExtractor.a();
            case 4:
                return MatroskaExtractor.a();
            case 5:
                return Mp3Extractor.b();
            case 6:
                return FragmentedMp4Extractor.a();
            case 7:
                return Mp4Extractor.b();
            case 8:
                return OggExtractor.a();
            case 9:
                return Ac3Extractor.a();
            case 10:
                return Ac4Extractor.a();
            case 11:
                return AdtsExtractor.a();
            case 12:
                return PsExtractor.a();
            case 13:
                return TsExtractor.a();
            case 14:
                return WavExtractor.a();
            // FFMPEG (15) has no case of its own and is served here.
            default:
                return FfmpegExtractor.a();
        }
    }
}
