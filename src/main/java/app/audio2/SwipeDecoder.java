/*
 * Decodes a two-level signal from 16-bit audio samples that are fed in one at a time through
 * processSample, and passes the decoded bits to the DecoderConfig through addBit. Each call stores
 * the sample in 64-slot ring buffers and turns it into a held high or low level by one of five
 * ReaderMode paths: IIR filtering with hysteresis thresholds, peak picking on the raw signal, or
 * peak picking on a filtered difference. Successive levels are then compared to find rising and
 * falling edges. The time between alternating edges drives an IDLE, PREAMBLE, DATA state machine
 * whose state lives in the config. A steady preamble run arms the decoder, and in DATA the stored
 * edge gaps are matched against gap patterns and turned into symbols by emitSymbol. recordPeaks
 * and updateThresholds adapt the thresholds from filtered peaks seen at edges, and resetTracking
 * restores the defaults whenever decoding drops back to IDLE.
 */
package app.audio2;

import app.audio.ReaderMode;
import app.audio.SilenceMode;

import dsp.FilterMath;

public final class SwipeDecoder {
    /**
     * Running sum of the 48 entries in avgBuffer, updated incrementally during PREAMBLE; avgValue
     * is this sum divided by 48.
     */
    public int avgSum;
    public double avgValue;
    /**
     * sampleTime of the last MOTOROLA peak that flipped the level, used to hold off flips that
     * come 15 to 17 samples after it.
     */
    public long lastSwipeTime;
    // Ring buffer positions of the previous samples, prevIndex1 being the most recent one
    public int prevIndex1;
    /**
     * The chain continues up to prevIndex11 and is shifted once at the end of every processSample
     * call, so prevIndexN names the slot written N calls earlier; the NexusOneWithOldSwiper path
     * reaches eleven slots back.
     */
    public int prevIndex2;
    public int prevIndex3;
    public int prevIndex4;
    public int prevIndex5;
    public int prevIndex6;
    public int prevIndex7;
    public int prevIndex8;
    /**
     * Number of samples the NORMAL path keeps filtering after the state is back to IDLE; it is set
     * to 150 on entering PREAMBLE and counted down only while the filter runs.
     */
    public int settleCount;
    /**
     * Ring of raw samples for the NexusOneWithOldSwiper path, corrected in place for short
     * full-scale glitches before being filtered.
     */
    public double[] swipeData;
    public int prevIndex9;
    public int prevIndex10;
    public int prevIndex11;
    /**
     * Bit flags read by the NORMAL path and updateThresholds: 2 forces filtering, 1 bypasses it,
     * 0x20 picks the first coefficient set, 0x10 turns off single-sample glitch removal, 8 pins
     * the thresholds at ±300 and 4 halves the adaptive thresholds.
     */
    public int modeFlags;
    /**
     * lastCompIndex and compIndex are the two level slots compared each call to detect an edge;
     * both move forward by one per call and wrap at 64.
     */
    public int lastCompIndex;
    /**
     * Ring of 20 edge gaps collected in DATA; intervalIndex is the next write slot and
     * intervalHead the first gap not yet turned into symbols.
     */
    public int[] intervals;
    public int intervalIndex;
    public int intervalHead;
    /**
     * diffValues, absDiffValues, peakFlags, peakDiffs and peakLevels are 64-slot rings used only
     * by the DiffNew2K and DiffNew4K paths.
     */
    public int[] diffValues;
    public int[] absDiffValues;
    public int[] peakFlags;
    public int[] peakDiffs;
    public int[] peakLevels;
    public DecoderConfig config;
    /**
     * Samples left before the DiffNew paths may accept another peak.
     */
    public int cooldown;
    public int sampleIndex;
    /**
     * Signed value of the last kept DiffNew peak, or 0 once more than 30 samples have passed;
     * lastPeakIndex and lastPeakTime give its slot and time.
     */
    public int prevLevel;
    public int compIndex;
    public int lastPeakIndex;
    /**
     * Ring of raw input samples indexed by sampleIndex, which wraps at 64, so every ring array
     * here needs at least 64 slots.
     */
    public double[] samples;
    public long lastPeakTime;
    /**
     * Quantised level per slot: 32767 for high and -32768 for low; this is the signal the edge
     * detection reads.
     */
    public int[] levels;
    /**
     * firstSlot, secondSlot and thirdSlot are the ring positions of the first three unconsumed
     * gaps, recomputed on every DATA edge.
     */
    public int firstSlot;
    /**
     * Count of samples processed so far; every time difference in this class is measured in
     * samples.
     */
    public long sampleTime;
    public int secondSlot;
    /**
     * Samples since the last alternating edge; once it exceeds config.timeout the decoder returns
     * to IDLE.
     */
    public int timeoutCounter;
    public int thirdSlot;
    /**
     * Edge found in the current call; lastEdge keeps the direction of the last edge that was
     * accepted.
     */
    public Edge edge;
    /**
     * Number of stored gaps from intervalHead up to, but not including, the gap written on this
     * edge.
     */
    public int bufferFill;
    /**
     * Samples between the current and the previous accepted edge; prevEdgeGap holds the gap before
     * that.
     */
    public int edgeGap;
    /**
     * Compared against 6000 and 5000 to pick the NORMAL filter coefficients and the glitch removal
     * passes.
     */
    public int speedClass;
    public long lastEdgeTime;
    public Edge lastEdge;
    public int prevEdgeGap;
    /**
     * Count of preamble gap pairs accepted since entering PREAMBLE; each one also writes one
     * avgBuffer entry.
     */
    public int preambleCount;
    /**
     * bitOut is the bit last passed to addBit, and lastBit is the reference that emitSymbol
     * repeats or toggles.
     */
    public byte bitOut;
    public byte lastBit;
    /**
     * Hysteresis bounds on the filtered signal: at or above upperThreshold reads high, at or below
     * lowerThreshold reads low, and anything between holds the previous level.
     */
    public int upperThreshold;
    public int lowerThreshold;
    /**
     * Write positions in the 24-slot rings risingPeaks and fallingPeaks that recordPeaks fills.
     */
    public int risingIndex;
    public int fallingIndex;
    public double[] risingPeaks;
    public double[] fallingPeaks;
    /**
     * Selects which level-extraction path processSample runs; a value matching none of the five
     * paths leaves the levels untouched.
     */
    public ReaderMode algorithm;
    public double[] filtered;
    /**
     * Samples left before the MOTOROLA path checks for peaks again after a flip.
     */
    public int motorolaWaitCounter;
    /**
     * Last 48 accepted preamble gaps, with out-of-window gaps stored as 9999; avgIndex is the next
     * slot to overwrite.
     */
    public int[] avgBuffer;
    public int avgIndex;

    /**
     * Advances a ring position by one and wraps to 0 at length, for example nextIndex(19, 20)
     * returns 0.
     */
    public static int nextIndex(int i, int length) {
        return ++i >= length ? 0 : i;
    }

    /**
     * Slot offset positions behind i in a 64-slot ring; adding 64 after the remainder corrects the
     * negative result Java gives, so ringIndex(2, 6) gives (-4 + 64) % 64 = 60.
     */
    public static int ringIndex(int i, int offset) {
        return (((i - offset) % 64) + 64) % 64;
    }

    /**
     * Turns one decoded symbol into a bit and consumes stored gaps: symbol 0 repeats the reference
     * bit and uses two gaps, symbol 1 toggles it and uses one; any other symbol does nothing.
     */
    public final void emitSymbol(int symbol) {

        DecoderConfig c = config;

        if (symbol == 0) {

            // Symbol 0 leaves lastBit as it is, so it can be emitted any number of times in a row.
            bitOut = lastBit;

            c.addBit(bitOut);

            // Two advances because symbol 0 stands for two gaps that together span one bit.
            intervalHead = nextIndex(intervalHead, 20);
            intervalHead = nextIndex(intervalHead, 20);

        } else if (symbol == 1) {

            // Toggling works only on 0 and 1; any other reference yields 2, and that 2 then
            // becomes the new reference.
            if (lastBit == 0) {
                bitOut = 1;
            } else if (lastBit == 1) {
                bitOut = 0;
            } else {
                bitOut = 2;
            }

            c.addBit(bitOut);
            lastBit = bitOut;

            // Symbol 1 stands for a single gap, so the head moves on by one slot.
            intervalHead = nextIndex(intervalHead, 20);
        }
    }

    /**
     * Restores the default ±300 thresholds and restarts both peak rings at slot 0; only a caller
     * that passes true also wipes the 24 stored peaks, which is done on entering PREAMBLE.
     */
    public final void resetTracking(boolean clearPeaks) {

        upperThreshold = 300;
        lowerThreshold = -300;

        risingIndex = 0;
        fallingIndex = 0;

        if (clearPeaks) {
            for (int i = 0; i < 24; i++) {
                risingPeaks[i] = 0.0;
                fallingPeaks[i] = 0.0;
            }
        }
    }

    /**
     * True when gap lies within config.shortGapMin to config.shortGapMax, both bounds included.
     */
    public final boolean isShortGap(double gap) {

        DecoderConfig c = config;

        return gap >= c.shortGapMin && gap <= c.shortGapMax;
    }

    /**
     * Checks e against a band scaled by config.bitPeriod; with bitPeriod 20 the band 0.2 to 0.8 is
     * 4 to 16 and the band 0.7 to 1.3 is 14 to 26, so a gap of 15 fits both and the order of the
     * callers' checks decides.
     */
    public final boolean isRatioInRange(double e, double low, double high) {

        double bitPeriod = config.bitPeriod;

        return e >= low * bitPeriod && e <= bitPeriod * high;
    }

    /**
     * Handles one input sample and returns config.complete as read after the whole update. Calls
     * must come one sample at a time in stream order, because every call reads and shifts the
     * shared ring positions.
     */
    public final boolean processSample(short input) {

        DecoderConfig c = config;

        double value = input;

        // Stored before any branch so the filters can read this sample's history on later calls.
        samples[sampleIndex] = value;

        if (algorithm == ReaderMode.NORMAL) {

            int flags = modeFlags;

            // Flag 2 filters in every state, whatever the settle count.
            if ((flags & 2) == 2) {

                // IIR low-pass filter, coefficients depend on the mode and sample rate
                if ((flags & 0x20) == 32) {

                    // Forward part: the current input and the eight previous inputs, weighted
                    // symmetrically; the feedback lines then weight seven previous outputs, and
                    // FilterMath.combine folds in the output eight slots back to give the new
                    // filtered value.
                    double forward = samples[prevIndex1] * 9.803305309268e-05 + value * 1.2254131636585e-05;
                    forward = samples[prevIndex2] * 0.00034311568582438 + forward;
                    forward = samples[prevIndex3] * 0.00068623137164876 + forward;
                    forward = samples[prevIndex4] * 0.00085778921456095 + forward;
                    forward = samples[prevIndex5] * 0.00068623137164876 + forward;
                    forward = samples[prevIndex6] * 0.00034311568582438 + forward;
                    forward = samples[prevIndex7] * 9.803305309268e-05 + forward;
                    forward = samples[prevIndex8] * 1.2254131636585e-05 + forward;

                    double feedback = filtered[prevIndex1] * -5.082691067292929;
                    feedback = filtered[prevIndex2] * 11.671939441545106 + feedback - filtered[prevIndex3] * 15.716031988819847;
                    feedback = filtered[prevIndex4] * 13.515543856388458 + feedback - filtered[prevIndex5] * 7.579335682826081;
                    feedback = filtered[prevIndex6] * 2.700585579498258 + feedback - filtered[prevIndex7] * 0.557983022920296;

                    filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.051109942126294, feedback, forward);

                } else if (speedClass < 6000) {

                    double forward = samples[prevIndex1] * 0.009770417524403 + value * 0.00122130219055;
                    forward = samples[prevIndex2] * 0.034196461335411 + forward;
                    forward = samples[prevIndex3] * 0.068392922670821 + forward;
                    forward = samples[prevIndex4] * 0.085491153338527 + forward;
                    forward = samples[prevIndex5] * 0.068392922670821 + forward;
                    forward = samples[prevIndex6] * 0.034196461335411 + forward;
                    forward = samples[prevIndex7] * 0.009770417524403 + forward;
                    forward = samples[prevIndex8] * 0.00122130219055 + forward;

                    double feedback = filtered[prevIndex1] * -2.18280371723522;
                    feedback = filtered[prevIndex2] * 2.990304913083172 + feedback - filtered[prevIndex3] * 2.530910169286827;
                    feedback = filtered[prevIndex4] * 1.500195796490402 + feedback - filtered[prevIndex5] * 0.60090342497911;
                    feedback = filtered[prevIndex6] * 0.160374894400523 + feedback - filtered[prevIndex7] * 0.02545031672786;

                    filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.001845385035817, feedback, forward);

                } else {

                    double forward = samples[prevIndex1] * 0.126323863153463 + value * 0.015790482894183;
                    forward = samples[prevIndex2] * 0.442133521037121 + forward;
                    forward = samples[prevIndex3] * 0.884267042074242 + forward;
                    forward = samples[prevIndex4] * 1.105333802592802 + forward;
                    forward = samples[prevIndex5] * 0.884267042074242 + forward;
                    forward = samples[prevIndex6] * 0.442133521037121 + forward;
                    forward = samples[prevIndex7] * 0.126323863153463 + forward;
                    forward = samples[prevIndex8] * 0.015790482894183 + forward;

                    double feedback = filtered[prevIndex1] * 0.703089537654633;
                    feedback = filtered[prevIndex2] * 1.260523059873258 + feedback;
                    feedback = filtered[prevIndex3] * 0.553059169732008 + feedback;
                    feedback = filtered[prevIndex4] * 0.392799319753115 + feedback;
                    feedback = filtered[prevIndex5] * 0.09882634346948 + feedback;
                    feedback = filtered[prevIndex6] * 0.030423827492119 + feedback;
                    feedback = filtered[prevIndex7] * 0.003366207326548 + feedback;

                    filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.000276155609659, feedback, forward);
                }

            } else if ((c.state == State.IDLE && settleCount == 0) || (flags & 1) == 1) {

                filtered[sampleIndex] = value;
            } else {

                // Same three coefficient sets as the flag 2 branch, but reached only while the
                // bypass condition above is false.
                if ((flags & 0x20) == 32) {

                    double forward = samples[prevIndex1] * 9.803305309268e-05 + value * 1.2254131636585e-05;
                    forward = samples[prevIndex2] * 0.00034311568582438 + forward;
                    forward = samples[prevIndex3] * 0.00068623137164876 + forward;
                    forward = samples[prevIndex4] * 0.00085778921456095 + forward;
                    forward = samples[prevIndex5] * 0.00068623137164876 + forward;
                    forward = samples[prevIndex6] * 0.00034311568582438 + forward;
                    forward = samples[prevIndex7] * 9.803305309268e-05 + forward;
                    forward = samples[prevIndex8] * 1.2254131636585e-05 + forward;

                    double feedback = filtered[prevIndex1] * -5.082691067292929;
                    feedback = filtered[prevIndex2] * 11.671939441545106 + feedback - filtered[prevIndex3] * 15.716031988819847;
                    feedback = filtered[prevIndex4] * 13.515543856388458 + feedback - filtered[prevIndex5] * 7.579335682826081;
                    feedback = filtered[prevIndex6] * 2.700585579498258 + feedback - filtered[prevIndex7] * 0.557983022920296;

                    filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.051109942126294, feedback, forward);

                } else if (speedClass < 6000) {

                    double forward = samples[prevIndex1] * 0.009770417524403 + value * 0.00122130219055;
                    forward = samples[prevIndex2] * 0.034196461335411 + forward;
                    forward = samples[prevIndex3] * 0.068392922670821 + forward;
                    forward = samples[prevIndex4] * 0.085491153338527 + forward;
                    forward = samples[prevIndex5] * 0.068392922670821 + forward;
                    forward = samples[prevIndex6] * 0.034196461335411 + forward;
                    forward = samples[prevIndex7] * 0.009770417524403 + forward;
                    forward = samples[prevIndex8] * 0.00122130219055 + forward;

                    double feedback = filtered[prevIndex1] * -2.18280371723522;
                    feedback = filtered[prevIndex2] * 2.990304913083172 + feedback - filtered[prevIndex3] * 2.530910169286827;
                    feedback = filtered[prevIndex4] * 1.500195796490402 + feedback - filtered[prevIndex5] * 0.60090342497911;
                    feedback = filtered[prevIndex6] * 0.160374894400523 + feedback - filtered[prevIndex7] * 0.02545031672786;

                    filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.001845385035817, feedback, forward);

                } else {

                    double forward = samples[prevIndex1] * 0.126323863153463 + value * 0.015790482894183;
                    forward = samples[prevIndex2] * 0.442133521037121 + forward;
                    forward = samples[prevIndex3] * 0.884267042074242 + forward;
                    forward = samples[prevIndex4] * 1.105333802592802 + forward;
                    forward = samples[prevIndex5] * 0.884267042074242 + forward;
                    forward = samples[prevIndex6] * 0.442133521037121 + forward;
                    forward = samples[prevIndex7] * 0.126323863153463 + forward;
                    forward = samples[prevIndex8] * 0.015790482894183 + forward;

                    double feedback = filtered[prevIndex1] * 0.703089537654633;
                    feedback = filtered[prevIndex2] * 1.260523059873258 + feedback;
                    feedback = filtered[prevIndex3] * 0.553059169732008 + feedback;
                    feedback = filtered[prevIndex4] * 0.392799319753115 + feedback;
                    feedback = filtered[prevIndex5] * 0.09882634346948 + feedback;
                    feedback = filtered[prevIndex6] * 0.030423827492119 + feedback;
                    feedback = filtered[prevIndex7] * 0.003366207326548 + feedback;

                    filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.000276155609659, feedback, forward);
                }

                // Counts down only here, so a decoder that drops back to IDLE keeps filtering for
                // up to the 150 samples set when PREAMBLE was entered.
                if (settleCount > 0) {
                    --settleCount;
                }
            }

            double output = filtered[sampleIndex];

            // Hysteresis example with the default ±300: outputs 350, 100 and -400 give high, high
            // (held) and low.
            if (output >= upperThreshold) {
                levels[sampleIndex] = 32767;
            } else if (output <= lowerThreshold) {
                levels[sampleIndex] = -32768;
            } else {
                levels[sampleIndex] = levels[prevIndex1];
            }

            // Remove single-sample glitches in the level signal
            if (speedClass < 6000
                &&
                (flags & 0x10) != 16) {

                // A high, low, high pattern across the last three slots turns the middle slot low,
                // and the mirror case turns it high; this runs only below speedClass 6000 and
                // while flag 0x10 is clear.
                if (levels[prevIndex2] <= -32768
                    &&
                    levels[prevIndex1] >= 32767
                    &&
                    levels[sampleIndex] <= -32768) {
                    levels[prevIndex1] = -32768;
                } else if (levels[prevIndex2] >= 32767
                           &&
                           levels[prevIndex1] <= -32768
                           &&
                           levels[sampleIndex] >= 32767) {
                    levels[prevIndex1] = 32767;
                }
            }

            // Remove two-sample glitches in the level signal
            if (speedClass < 5000) {

                // Below speedClass 5000 a two-slot pulse between opposite neighbours is also
                // flattened, for example low, high, high, low becomes low, low, low, low.
                if (levels[prevIndex3] <= -32768
                    &&
                    levels[prevIndex2] >= 32767
                    &&
                    levels[prevIndex1] >= 32767
                    &&
                    levels[sampleIndex] <= -32768) {
                    levels[prevIndex1] = -32768;
                    levels[prevIndex2] = -32768;
                } else if (levels[prevIndex3] >= 32767
                           &&
                           levels[prevIndex2] <= -32768
                           &&
                           levels[prevIndex1] <= -32768
                           &&
                           levels[sampleIndex] >= 32767) {
                    levels[prevIndex1] = 32767;
                    levels[prevIndex2] = 32767;
                }
            }

        } else if (algorithm == ReaderMode.MOTOROLA) {

            // The MOTOROLA path does no filtering; it picks peaks straight from the raw samples.
            filtered[sampleIndex] = value;

            if (motorolaWaitCounter == 0) {

                // The candidate is the sample five slots back, so it can be compared with five
                // samples on each side; its level is therefore written five slots behind the
                // input.
                double peak = filtered[prevIndex5];

                // A local maximum above 7000 flips the level
                if (peak >= filtered[prevIndex10]
                    &&
                    peak >= filtered[prevIndex9]
                    &&
                    peak >= filtered[prevIndex8]
                    &&
                    peak >= filtered[prevIndex7]
                    &&
                    peak >= filtered[prevIndex6]
                    &&
                    peak >= value
                    &&
                    peak >= filtered[prevIndex1]
                    &&
                    peak >= filtered[prevIndex2]
                    &&
                    peak >= filtered[prevIndex3]
                    &&
                    peak >= filtered[prevIndex4]
                    &&
                    peak >= 7000.0
                    &&
                    (peak > 0.0 || filtered[ringIndex(sampleIndex, 4)] > 0.0)) {

                    // Time since the last flip; a peak arriving 15, 16 or 17 samples after it only
                    // copies the previous level, while 14 or 18 flips it.
                    long interval = sampleTime - lastSwipeTime;

                    if (interval <= 14L || interval >= 18L) {
                        // A flip sets the level opposite to the one six slots back, then holds off
                        // peak checks for the next seven samples.
                        if (levels[ringIndex(sampleIndex, 6)] >= 0) {
                            levels[prevIndex5] = -32768;
                        } else {
                            levels[prevIndex5] = 32767;
                        }
                        motorolaWaitCounter = 7;
                        lastSwipeTime = sampleTime;
                    } else {
                        levels[prevIndex5] = levels[ringIndex(sampleIndex, 6)];
                    }
                } else {
                    levels[prevIndex5] = levels[ringIndex(sampleIndex, 6)];
                }
            } else {
                // While waiting, the level slot is still filled from the slot before it so the
                // edge detector sees a continuous level.
                levels[prevIndex5] = levels[ringIndex(sampleIndex, 6)];
                if (motorolaWaitCounter > 0) {
                    --motorolaWaitCounter;
                }
            }

        } else if (algorithm == ReaderMode.NexusOneWithOldSwiper) {

            swipeData[sampleIndex] = value;

            double older = swipeData[prevIndex2];

            // Exact full-scale comparisons, since only clipped input reaches ±32767 or -32768; a
            // one-slot clipped spike against its neighbours is replaced in place.
            if (older <= -32768.0
                &&
                swipeData[prevIndex1] >= 32767.0
                &&
                value <= -32768.0) {
                swipeData[prevIndex1] = -32768.0;
            } else if (older >= 32767.0
                       &&
                       swipeData[prevIndex1] <= -32768.0
                       &&
                       value >= 32767.0) {
                swipeData[prevIndex1] = 32767.0;
            }

            // The two-slot variant of the same correction, run after the one-slot pass so that it
            // sees the already corrected history.
            double oldest = swipeData[prevIndex3];

            if (oldest <= -32768.0
                &&
                swipeData[prevIndex2] >= 32767.0
                &&
                swipeData[prevIndex1] >= 32767.0
                &&
                swipeData[sampleIndex] <= -32768.0) {
                swipeData[prevIndex1] = -32768.0;
                swipeData[prevIndex2] = -32768.0;
            } else if (oldest >= 32767.0
                       &&
                       swipeData[prevIndex2] <= -32768.0
                       &&
                       swipeData[prevIndex1] <= -32768.0
                       &&
                       swipeData[sampleIndex] >= 32767.0) {
                swipeData[prevIndex1] = 32767.0;
                swipeData[prevIndex2] = 32767.0;
            }

            // The filter runs three samples behind the input
            double forward = swipeData[prevIndex3] * 0.00122130219055;
            forward = swipeData[prevIndex4] * 0.009770417524403 + forward;
            forward = swipeData[prevIndex5] * 0.034196461335411 + forward;
            forward = swipeData[prevIndex6] * 0.068392922670821 + forward;
            forward = swipeData[prevIndex7] * 0.085491153338527 + forward;
            forward = swipeData[prevIndex8] * 0.068392922670821 + forward;
            forward = swipeData[prevIndex9] * 0.034196461335411 + forward;
            forward = swipeData[prevIndex10] * 0.009770417524403 + forward;
            forward = swipeData[prevIndex11] * 0.00122130219055 + forward;

            double feedback = filtered[prevIndex4] * -2.18280371723522;
            feedback = filtered[prevIndex5] * 2.990304913083172 + feedback - filtered[prevIndex6] * 2.530910169286827;
            feedback = filtered[prevIndex7] * 1.500195796490402 + feedback - filtered[prevIndex8] * 0.60090342497911;
            feedback = filtered[prevIndex9] * 0.160374894400523 + feedback - filtered[prevIndex10] * 0.02545031672786;

            // The output belongs to the slot three back, whose raw value can no longer be changed
            // by the glitch passes above.
            double output = FilterMath.combine(filtered[prevIndex11], 0.001845385035817, feedback, forward);

            filtered[prevIndex3] = output;

            // Level quantisation and glitch removal are done on slots three to six back, matching
            // the filter delay.
            if (output >= upperThreshold) {
                levels[prevIndex3] = 32767;
            } else if (output <= lowerThreshold) {
                levels[prevIndex3] = -32768;
            } else {
                levels[prevIndex3] = levels[prevIndex4];
            }

            if (levels[prevIndex5] <= -32768
                &&
                levels[prevIndex4] >= 32767
                &&
                levels[prevIndex3] <= -32768) {
                levels[prevIndex4] = -32768;
            } else if (levels[prevIndex5] >= 32767
                       &&
                       levels[prevIndex4] <= -32768
                       &&
                       levels[prevIndex3] >= 32767) {
                levels[prevIndex4] = 32767;
            }

            if (levels[prevIndex6] <= -32768
                &&
                levels[prevIndex5] >= 32767
                &&
                levels[prevIndex4] >= 32767
                &&
                levels[prevIndex3] <= -32768) {
                levels[prevIndex4] = -32768;
                levels[prevIndex5] = -32768;
            } else if (levels[prevIndex6] >= 32767
                       &&
                       levels[prevIndex5] <= -32768
                       &&
                       levels[prevIndex4] <= -32768
                       &&
                       levels[prevIndex3] >= 32767) {
                levels[prevIndex4] = 32767;
                levels[prevIndex5] = 32767;
            }

        } else if (algorithm == ReaderMode.DiffNew2K) {

            // DiffNew2K first filters the input with its own coefficient set and then works on the
            // difference of the filtered signal.
            double forward = samples[prevIndex1] * 0.00044922857771 + value * 5.6153572214e-05;
            forward = samples[prevIndex2] * 0.001572300021984 + forward;
            forward = samples[prevIndex3] * 0.003144600043967 + forward;
            forward = samples[prevIndex4] * 0.003930750054959 + forward;
            forward = samples[prevIndex5] * 0.003144600043967 + forward;
            forward = samples[prevIndex6] * 0.001572300021984 + forward;
            forward = samples[prevIndex7] * 0.00044922857771 + forward;
            forward = samples[prevIndex8] * 5.6153572214e-05 + forward;

            double feedback = filtered[prevIndex1] * -4.355808286466951;
            feedback = filtered[prevIndex2] * 8.818291617321238 + feedback - filtered[prevIndex3] * 10.652441899879769;
            feedback = filtered[prevIndex4] * 8.326165573036315 + feedback - filtered[prevIndex5] * 4.286901445233071;
            feedback = filtered[prevIndex6] * 1.414001912920507 + feedback - filtered[prevIndex7] * 0.272318832763285;

            filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.023386675551722, feedback, forward);

            // Difference across two slots; the truncated value and its magnitude are stored for
            // peak picking.
            int diff = (int) (filtered[sampleIndex] - filtered[prevIndex2]);
            diffValues[sampleIndex] = diff;
            absDiffValues[sampleIndex] = Math.abs(diff);

            // The flag for the candidate five slots back is cleared first, so it ends up 1 only if
            // it is accepted below.
            peakFlags[prevIndex5] = 0;

            if (cooldown == 0) {
                int magnitude = absDiffValues[prevIndex5];
                // Accepted when the magnitude is at least 100 and no smaller than the magnitudes
                // at 10, 9, 8, 2, 1 and 0 slots back; slots 3, 4, 6 and 7 are not compared.
                if (magnitude >= 100
                    &&
                    magnitude - absDiffValues[prevIndex8] >= 0
                    &&
                    magnitude - absDiffValues[prevIndex9] >= 0
                    &&
                    magnitude - absDiffValues[prevIndex10] >= 0
                    &&
                    magnitude - absDiffValues[prevIndex2] >= 0
                    &&
                    magnitude - absDiffValues[prevIndex1] >= 0
                    &&
                    magnitude - absDiffValues[sampleIndex] >= 0) {
                    peakFlags[prevIndex5] = 1;

                    // Set to 8 and decremented in this same call, so the next seven samples cannot
                    // produce a peak.
                    cooldown = 8;
                }
            }

            if (cooldown > 0) {
                --cooldown;
            }

            // Signed difference at an accepted peak, 0 everywhere else.
            peakDiffs[prevIndex5] = peakFlags[prevIndex5] * diffValues[prevIndex5];

            // The slot 31 back was read as the 30-back slot on the previous call, so clearing it
            // now keeps old values from coming round the 64-slot ring again.
            peakLevels[ringIndex(sampleIndex, 31)] = 0;

            // Measured before lastPeakTime is updated, so it is the distance from the previously
            // kept peak.
            long now = sampleTime;
            long deltaTime = now - lastPeakTime;

            int peak = peakDiffs[prevIndex5];

            // Of two peaks with the same sign close together only the later one is kept
            if (peak > 0) {

                peakLevels[prevIndex5] = peak;

                // Example: a positive peak at time 100 and another positive one at 120 have
                // deltaTime 20, so the slot of the peak at 100 is zeroed; a negative peak at 120
                // would keep both.
                if (prevLevel > 0 && deltaTime <= 30L) {
                    peakLevels[lastPeakIndex] = 0;
                }

                prevLevel = peakLevels[prevIndex5];
                lastPeakIndex = prevIndex5;
                lastPeakTime = now;

            } else if (peak < 0) {

                peakLevels[prevIndex5] = peak;

                if (prevLevel < 0 && deltaTime <= 30L) {
                    peakLevels[lastPeakIndex] = 0;
                }

                prevLevel = peakLevels[prevIndex5];
                lastPeakIndex = prevIndex5;
                lastPeakTime = now;
            }

            // After a 30-sample silence the next peak can never cancel an older one.
            if (deltaTime > 30L) {
                prevLevel = 0;
            }

            // Levels follow the peaks with a 30-slot delay, which gives a later same-sign peak
            // time to zero the earlier slot before it is read.
            if (peakLevels[ringIndex(sampleIndex, 30)] > 0) {
                levels[sampleIndex] = 32767;
            } else if (peakLevels[ringIndex(sampleIndex, 30)] < 0) {
                levels[sampleIndex] = -32768;
            } else {
                levels[sampleIndex] = levels[prevIndex1];
            }

        } else if (algorithm == ReaderMode.DiffNew4K) {

            // DiffNew4K follows the DiffNew2K steps with its own filter, a three-slot difference,
            // fewer neighbour comparisons and a shorter cooldown.
            double forward = samples[prevIndex1] * 0.00151307783066 + value * 0.000189134728832;
            forward = samples[prevIndex2] * 0.005295772407309 + forward;
            forward = samples[prevIndex3] * 0.010591544814617 + forward;
            forward = samples[prevIndex4] * 0.013239431018271 + forward;
            forward = samples[prevIndex5] * 0.010591544814617 + forward;
            forward = samples[prevIndex6] * 0.005295772407309 + forward;
            forward = samples[prevIndex7] * 0.00151307783066 + forward;
            forward = samples[prevIndex8] * 0.000189134728832 + forward;

            double feedback = filtered[prevIndex1] * -3.630227895916819;
            feedback = filtered[prevIndex2] * 6.428098786417692 + feedback - filtered[prevIndex3] * 6.942983628806667;
            feedback = filtered[prevIndex4] * 4.932067023910494 + feedback - filtered[prevIndex5] * 2.335152309910459;
            feedback = filtered[prevIndex6] * 0.715004275771348 + feedback - filtered[prevIndex7] * 0.128800362342363;

            filtered[sampleIndex] = FilterMath.combine(filtered[prevIndex8], 0.01041260145788, feedback, forward);

            int diff = (int) (filtered[sampleIndex] - filtered[prevIndex3]);
            diffValues[sampleIndex] = diff;
            absDiffValues[sampleIndex] = Math.abs(diff);

            peakFlags[prevIndex5] = 0;

            if (cooldown == 0) {
                int magnitude = absDiffValues[prevIndex5];
                // The candidate five slots back must be at least 100 and no smaller than the
                // magnitudes at 7, 8, 3 and 2 slots back.
                if (magnitude >= 100
                    &&
                    magnitude - absDiffValues[prevIndex7] >= 0
                    &&
                    magnitude - absDiffValues[prevIndex8] >= 0
                    &&
                    magnitude - absDiffValues[prevIndex3] >= 0
                    &&
                    magnitude - absDiffValues[prevIndex2] >= 0) {
                    peakFlags[prevIndex5] = 1;

                    // After this call's decrement, three samples are blocked before another peak
                    // can be accepted.
                    cooldown = 4;
                }
            }

            if (cooldown > 0) {
                --cooldown;
            }

            peakDiffs[prevIndex5] = peakFlags[prevIndex5] * diffValues[prevIndex5];

            peakLevels[ringIndex(sampleIndex, 31)] = 0;

            long now = sampleTime;
            long deltaTime = now - lastPeakTime;

            int peak = peakDiffs[prevIndex5];

            if (peak > 0) {

                peakLevels[prevIndex5] = peak;

                if (prevLevel > 0 && deltaTime <= 30L) {
                    peakLevels[lastPeakIndex] = 0;
                }

                prevLevel = peakLevels[prevIndex5];
                lastPeakIndex = prevIndex5;
                lastPeakTime = now;

            } else if (peak < 0) {

                peakLevels[prevIndex5] = peak;

                if (prevLevel < 0 && deltaTime <= 30L) {
                    peakLevels[lastPeakIndex] = 0;
                }

                prevLevel = peakLevels[prevIndex5];
                lastPeakIndex = prevIndex5;
                lastPeakTime = now;
            }

            if (deltaTime > 30L) {
                prevLevel = 0;
            }

            if (peakLevels[ringIndex(sampleIndex, 30)] > 0) {
                levels[sampleIndex] = 32767;
            } else if (peakLevels[ringIndex(sampleIndex, 30)] < 0) {
                levels[sampleIndex] = -32768;
            } else {
                levels[sampleIndex] = levels[prevIndex1];
            }
        }

        // Every path ends in levels, so edge detection does not depend on the algorithm; a rise or
        // fall between lastCompIndex and compIndex is an edge.
        if (levels[compIndex] > levels[lastCompIndex]) {
            edge = Edge.RAISING;
        } else if (levels[compIndex] < levels[lastCompIndex]) {
            edge = Edge.FALLING;
        } else {
            edge = Edge.NO_EDGE;
        }

        // Only an edge opposite to lastEdge counts; a repeat in the same direction changes no
        // state.
        if (edge == Edge.RAISING && lastEdge == Edge.FALLING
            ||
            edge == Edge.FALLING && lastEdge == Edge.RAISING) {

            edgeGap = (int) (sampleTime - lastEdgeTime);

            // Any alternating edge restarts the timeout, although the increment further down makes
            // it 1 by the end of this call.
            timeoutCounter = 0;

            State state = c.state;

            if (state == State.IDLE) {

                // Entering PREAMBLE needs the last two gaps together to pass isShortGap while each
                // one alone passes isLongGap.
                if (isShortGap(edgeGap + prevEdgeGap)
                    &&
                    isLongGap(edgeGap)
                    &&
                    isLongGap(prevEdgeGap)) {

                    c.setState(State.PREAMBLE);
                    preambleCount = 0;

                    // True clears the 24 stored peaks so the first thresholds are built only from
                    // this preamble.
                    resetTracking(true);

                    for (int i = 0; i < 48; ++i) {
                        avgBuffer[i] = 0;
                    }

                    avgIndex = 0;
                    avgSum = 0;
                    avgValue = 0.0;
                    // Guarantees at least 150 filtered samples after a later return to IDLE on the
                    // NORMAL path.
                    settleCount = 150;
                } else {
                    resetTracking(false);
                }

            } else if (state == State.PREAMBLE) {

                double sum = prevEdgeGap + edgeGap;

                // The switch to DATA needs a longer gap pair (from shortGapMax to mediumGapMin), a
                // short gap after a long one, at least 48 preamble pairs, and an average inside
                // the config window.
                if (sum >= c.shortGapMax
                    &&
                    sum <= c.mediumGapMin
                    &&
                    isShortGap(edgeGap)
                    &&
                    isLongGap(prevEdgeGap)
                    &&
                    preambleCount >= 48
                    &&
                    avgValue >= c.minAverage()
                    &&
                    avgValue <= c.maxAverage()) {

                    // Data decoding starts from a reference bit of 1, which the first symbols
                    // repeat or toggle.
                    lastBit = 1;

                    c.setState(State.DATA);

                    // Thresholds are rebuilt from the stored preamble peaks before the first data
                    // gap is judged.
                    updateThresholds();

                    // The gap ring and both of its pointers start empty, so bufferFill starts at
                    // 0.
                    for (int i = 0; i < 20; ++i) {
                        intervals[i] = 0;
                    }

                    intervalIndex = 0;
                    intervalHead = 0;

                } else if (isShortGap(edgeGap + prevEdgeGap)) {

                    // One pair per increment, so preambleCount at 48 means all 48 avgBuffer slots
                    // have been written since the reset.
                    ++preambleCount;

                    recordPeaks();

                    // risingIndex wraps at 24, so this hits after 21 falling edges and then every
                    // 24 more; with freshly cleared peaks three slots still hold 0, and the
                    // average comes out at 21/24 of the mean peak.
                    if (risingIndex == 21) {
                        updateThresholds();
                    }

                    int interval = edgeGap;

                    double bitPeriod = c.bitPeriod;
                    // Example with bitPeriod 20: low 7, high 13, target 20, so the bounds are 18
                    // and 22, and the window is from the smaller lower bound, 7, to the larger
                    // upper bound, 22.
                    int low = (int) (0.7 * bitPeriod / 2.0);
                    int high = (int) (1.3 * bitPeriod / 2.0);
                    int target = (int) bitPeriod;
                    int lowBound = target - 2;
                    int highBound = target + 2;

                    // Intervals outside the accepted window spoil the running average
                    if (interval < (low > lowBound ? lowBound : low) || interval > (high < highBound ? highBound : high)) {
                        // Example: one 9999 among 48 gaps of about 10 raises avgValue by roughly
                        // 208, which keeps the average outside the accepted range until it leaves
                        // the buffer.
                        interval = 9999;
                    }

                    // The old slot value is subtracted before it is overwritten, so avgSum always
                    // equals the buffer total.
                    avgSum = avgSum - avgBuffer[avgIndex] + interval;
                    avgBuffer[avgIndex] = interval;
                    avgValue = avgSum / 48.0;
                    avgIndex = nextIndex(avgIndex, 48);

                } else {

                    // Any gap pair that neither finishes nor continues the preamble drops back to
                    // IDLE.
                    c.setState(State.IDLE);

                    resetTracking(false);
                }

            } else if (state == State.DATA) {

                // The new gap is stored before the window is judged, so a window starting at
                // intervalHead can already include it.
                intervals[intervalIndex] = edgeGap;

                firstSlot = intervalHead;
                secondSlot = nextIndex(firstSlot, 20);
                thirdSlot = nextIndex(secondSlot, 20);
                int fourthSlot = nextIndex(thirdSlot, 20);

                // Wrap-around count, for example head 18 and index 3 give 3 + 20 - 18 = 5.
                if (intervalIndex < intervalHead) {
                    bufferFill = intervalIndex + 20 - intervalHead;
                } else {
                    bufferFill = intervalIndex - intervalHead;
                }

                // Waits until five gaps lie ahead of the current one, so four-slot patterns always
                // read written gaps.
                if (bufferFill >= 5) {

                    // Patterns are tried from the longest to the shortest; four gaps summing to a
                    // medium span are two repeated bits and consume all four.
                    if (isMediumGap(intervals[firstSlot] + intervals[secondSlot] + intervals[thirdSlot] + intervals[fourthSlot])) {

                        emitSymbol(0);
                        emitSymbol(0);

                    } else if (isMediumGap(intervals[firstSlot] + intervals[secondSlot] + intervals[thirdSlot])
                               &&
                               isRatioInRange(intervals[firstSlot], 0.2, 0.8)
                               &&
                               isRatioInRange(intervals[secondSlot], 0.2, 0.8)
                               &&
                               isRatioInRange(intervals[thirdSlot], 0.7, 1.3)) {

                        // Two gaps in the 0.2 to 0.8 band followed by one in the 0.7 to 1.3 band,
                        // together medium, give a repeat then a toggle, consuming three gaps.
                        emitSymbol(0);
                        emitSymbol(1);

                    } else if (isMediumGap(intervals[firstSlot] + intervals[secondSlot] + intervals[thirdSlot])
                               &&
                               isRatioInRange(intervals[firstSlot], 0.7, 1.3)
                               &&
                               isRatioInRange(intervals[secondSlot], 0.2, 0.8)
                               &&
                               isRatioInRange(intervals[thirdSlot], 0.2, 0.8)) {

                        // The same three-gap span with the long gap first gives a toggle then a
                        // repeat.
                        emitSymbol(1);
                        emitSymbol(0);

                    } else if (isMediumGap(intervals[firstSlot] + intervals[secondSlot])
                               &&
                               isRatioInRange(intervals[firstSlot], 0.7, 1.3)
                               &&
                               isRatioInRange(intervals[secondSlot], 0.7, 1.3)) {

                        // Two bit-period gaps forming a medium span are two toggles and consume
                        // two gaps.
                        emitSymbol(1);
                        emitSymbol(1);

                    } else if (isShortGap(intervals[firstSlot] + intervals[secondSlot])) {

                        // A short pair alone is one repeated bit, consuming two gaps.
                        emitSymbol(0);

                    } else if (isShortGap(intervals[firstSlot])) {

                        emitSymbol(1);

                    } else if (isRatioInRange(intervals[firstSlot], 0.75, 2.0)) {

                        // A first gap of 0.75 to 2.0 bit periods is taken as one toggle.
                        emitSymbol(1);

                    } else if (isShortGap(intervals[secondSlot] + intervals[thirdSlot])) {

                        // These two fallbacks judge the second and third gaps and still emit
                        // symbols, which consume gaps from the head.
                        emitSymbol(1);
                        emitSymbol(0);

                    } else if (isRatioInRange(intervals[secondSlot], 0.75, 2.0)) {

                        emitSymbol(1);
                        emitSymbol(1);

                    } else {

                        // No pattern fits, so decoding gives up and returns to IDLE.
                        c.setState(State.IDLE);

                        resetTracking(false);
                    }
                }

                intervalIndex = nextIndex(intervalIndex, 20);

                // Peaks are recorded after decoding, so a threshold change affects only later
                // samples.
                recordPeaks();

                if (risingIndex == 21) {
                    updateThresholds();
                }
            }

            // lastEdge and the gaps move forward only on alternating edges.
            lastEdgeTime = sampleTime;
            lastEdge = edge;
            prevEdgeGap = edgeGap;

        } else if (edge != Edge.NO_EDGE && lastEdge == Edge.NO_EDGE) {

            // The first edge after a level with no edges restarts timing; 99999 as the previous
            // gap makes the gap-pair checks on the next edge depend on that large value.
            lastEdgeTime = sampleTime;
            lastEdge = edge;
            prevEdgeGap = 99999;

            // This path also aborts any decode in progress.
            c.setState(State.IDLE);

            resetTracking(false);
        }

        // Runs on every sample, so a level held with no alternating edge for more than
        // config.timeout samples ends decoding.
        if (++timeoutCounter > c.timeout) {

            timeoutCounter = 0;

            c.setState(State.IDLE);

            resetTracking(false);
        }

        // Shifting from the oldest slot down keeps each name one slot older; prevIndex1 then
        // points at the slot just written.
        prevIndex11 = prevIndex10;
        prevIndex10 = prevIndex9;
        prevIndex9 = prevIndex8;
        prevIndex8 = prevIndex7;
        prevIndex7 = prevIndex6;
        prevIndex6 = prevIndex5;
        prevIndex5 = prevIndex4;
        prevIndex4 = prevIndex3;
        prevIndex3 = prevIndex2;
        prevIndex2 = prevIndex1;
        prevIndex1 = sampleIndex;

        // Same wrap as nextIndex(sampleIndex, 64).
        if (sampleIndex < 63) {
            sampleIndex++;
        } else {
            sampleIndex = 0;
        }

        // compIndex keeps its own count and is not reset together with sampleIndex.
        lastCompIndex = compIndex;

        compIndex++;

        if (compIndex >= 64) {
            compIndex = 0;
        }

        sampleTime++;

        // The completion flag is owned by the config and is read only after the sample has been
        // fully handled.
        return c.complete;
    }

    /**
     * True when gap lies from config.longGapMin to config.shortGapMin, both bounds included.
     */
    public final boolean isLongGap(double gap) {

        DecoderConfig c = config;

        return gap >= c.longGapMin && gap <= c.shortGapMin;
    }

    /**
     * Sets the thresholds from the stored peaks, or to the fixed ±300 for NexusOneWithOldSwiper,
     * for LENGTH mode or when flag 8 is set.
     */
    public final void updateThresholds() {

        if (algorithm != ReaderMode.NexusOneWithOldSwiper && config.lengthMode != SilenceMode.LENGTH) {

            if ((modeFlags & 8) != 8) {

                upperThreshold = 0;
                lowerThreshold = 0;

                // Each peak is truncated to int before summing; example: 24 rising peaks of 4000
                // sum to 96000, giving 4000 after /24 and 2000 after /2.
                for (int i = 0; i < 24; ++i) {
                    upperThreshold += (int) risingPeaks[i];
                    lowerThreshold += (int) fallingPeaks[i];
                }

                // Flag 4 uses a quarter of the mean peak instead of half; falling peaks are
                // negative, so lowerThreshold stays at or below zero.
                if ((modeFlags & 4) == 4) {
                    upperThreshold /= 24;
                    upperThreshold /= 4;
                    lowerThreshold /= 24;
                    lowerThreshold /= 4;
                } else {
                    upperThreshold /= 24;
                    upperThreshold /= 2;
                    lowerThreshold /= 24;
                    lowerThreshold /= 2;
                }

                return;
            }
        }

        upperThreshold = 300;
        lowerThreshold = -300;
    }

    /**
     * True when gap lies from config.mediumGapMin to config.mediumGapMax, both bounds included.
     */
    public final boolean isMediumGap(double gap) {

        DecoderConfig c = config;

        return gap >= c.mediumGapMin && gap <= c.mediumGapMax;
    }

    /**
     * Stores the extreme filtered value of the last bitPeriod slots in the ring for the edge just
     * found; it does nothing for NexusOneWithOldSwiper or LENGTH mode, whose thresholds are fixed.
     */
    public final void recordPeaks() {

        if (algorithm == ReaderMode.NexusOneWithOldSwiper) {
            return;
        }

        DecoderConfig c = config;

        if (c.lengthMode == SilenceMode.LENGTH) {
            return;
        }

        int index;

        // A rising edge follows a low stretch, so the minimum is searched and stored as a falling
        // peak.
        if (edge == Edge.RAISING) {

            // If bitPeriod truncates to zero or less the loop does not run, and this starting
            // value is stored unchanged.
            double e = 32767.0;

            index = compIndex;

            // Walks backwards from compIndex, wrapping from 0 to 63; a bitPeriod above 64 visits
            // slots again.
            for (int i = 0; i < (int) c.bitPeriod; ++i) {
                if (filtered[index] < e) {
                    e = filtered[index];
                }
                --index;
                if (index < 0) {
                    index = 63;
                }
            }

            fallingPeaks[fallingIndex] = e;
            // fallingIndex wraps at 24, so the oldest of the 24 peaks is overwritten.
            fallingIndex = nextIndex(fallingIndex, 24);

        } else if (edge == Edge.FALLING) {

            // A falling edge follows a high stretch, so the maximum goes into risingPeaks, whose
            // index drives the threshold update at 21.
            double e = -32768.0;

            index = compIndex;

            for (int i = 0; i < (int) c.bitPeriod; ++i) {
                if (filtered[index] > e) {
                    e = filtered[index];
                }
                --index;
                if (index < 0) {
                    index = 63;
                }
            }

            risingPeaks[risingIndex] = e;
            risingIndex = nextIndex(risingIndex, 24);
        }
    }

}
