/*
 * Turns a stream of 16-bit audio samples from a card swiper into bits, one sample per call to feed
 * or decodeSample. Each call filters the sample with a front end chosen by SwiperType, reduces it
 * to a two-level wave, finds edges and measures the samples between alternating edges. Those
 * intervals drive a state machine on the shared TrackDecoder. IDLE looks for paired half-bit
 * intervals, PREAMBLE counts them while learning peak levels and the average interval, and DATA
 * groups intervals into bits that emitBit appends to the track decoder. All working data sits in
 * 64-slot rings indexed by bufferPos and the delayN fields, so samples must be fed strictly in
 * order.
 */
package app.bluetooth;

public final class SwiperDecoder {
	/**
	 * Shared track decoder: it holds the frame state, the bit-period bands read by the band
	 * helpers, and the appended bits.
	 */
	public final TrackDecoder state;
	/** The same track decoder as state, as the recording loop reads it. */
	public final TrackDecoder decoder;
	public final SwiperType mode;
	/**
	 * Ring of raw input samples; slot bufferPos holds the current sample and delayN holds the
	 * index N samples back.
	 */
	public final double[] sampleBuffer = new double[64];
	/**
	 * Two-level ring holding 32767, -32768, or a copy of the previous slot when a sample falls
	 * between the thresholds, so values in that dead zone keep the last level.
	 */
	public final int[] quantized = new int[64];
	public final double[] filtered = new double[64];
	/**
	 * Raw-sample ring for NexusOneWithOldSwiper, in which one- and two-sample saturation spikes
	 * are overwritten before filtering.
	 */
	public final double[] oldSwiperBuffer = new double[64];
	/**
	 * diffs, absDiffs, flags, weighted and runs are the Diff modes' pipeline: slope, its
	 * magnitude, peak marks, signed peaks, and peaks kept after same-sign duplicates are
	 * cancelled.
	 */
	public final int[] diffs = new int[64];
	public final int[] absDiffs = new int[64];
	public final int[] flags = new int[64];
	public final int[] weighted = new int[64];
	public final int[] runs = new int[64];
	/**
	 * Samples left before MOTOROLA mode may accept another peak; restarted at 7 after each level
	 * toggle.
	 */
	public int motorolaCooldown = 7;
	public long lastPulseTime = 0;
	/**
	 * delay1..delay11 hold bufferPos minus 1..11, wrapped to 64; they are shifted at the end of
	 * every decodeSample.
	 */
	public int delay1;
	public int delay2;
	public int delay3;
	public int delay4;
	public int delay5;
	public int delay6;
	public int delay7;
	public int delay8;
	public int delay9;
	public int delay10;
	public int delay11;
	/**
	 * Hysteresis bounds for quantizing; ±300 after any reset, otherwise derived from the peak
	 * rings by updateThresholds.
	 */
	public int highThreshold;
	public int lowThreshold;
	/**
	 * 24-slot rings of the largest and smallest filtered value seen over one bit period before
	 * each falling and rising edge.
	 */
	public final double[] highPeaks = new double[24];
	public final double[] lowPeaks = new double[24];
	public int highIndex;
	public int lowIndex;
	/**
	 * ringIndex is the slot that edge detection reads, 10 slots behind bufferPos; prevRing is the
	 * slot before it.
	 */
	public int prevRing;
	public int ringIndex;
	public long sampleCount;
	/**
	 * Samples since the last alternating edge; above state.sixBit the frame is abandoned.
	 */
	public int idleCount;
	public EdgeType edge;
	public int edgeInterval;
	public long lastEdgeTime;
	public EdgeType previousEdge;
	/**
	 * Interval before edgeInterval; 99999 marks that no valid previous interval exists, so every
	 * band test on it fails.
	 */
	public int lastInterval;
	public int preambleCount;
	/**
	 * 48-slot window of preamble intervals behind the running sum sumTotal and its mean average.
	 */
	public final int[] intervals = new int[48];
	/**
	 * Samples left during which NORMAL mode keeps filtering while IDLE; set to 150 when a preamble
	 * starts.
	 */
	public int refractoryCount;
	public int sumIndex;
	public int sumTotal;
	public double average;
	public int diffCooldown = 8;
	public int lastRunSign = 0;
	public int lastRunIndex = 0;
	public long lastRunTime = 0;
	/**
	 * 20-slot ring of DATA intervals: readPos is where the next interval is stored and writePos is
	 * the oldest interval not yet turned into bits.
	 */
	public final int[] bitPositions = new int[20];
	public int readPos;
	public int writePos;
	public int firstBitIndex;
	public int secondBitIndex;
	public int thirdBitIndex;
	public int bitCount;
	/**
	 * Both start at 2, which emitBit leaves unchanged; bitPolarity becomes 1 on entering DATA, and
	 * a 1 bit flips it between 0 and 1.
	 */
	public byte lastBit;
	public byte bitPolarity;
	public int bufferPos = 0;
	public final int sampleRate;
	public final int options;

    public SwiperDecoder(final SilenceMode silenceMode, final int sampleRate, final SwiperType swiperType, final int options) {
        mode = swiperType;
        state = new TrackDecoder(silenceMode, sampleRate);
        decoder = state;
        this.sampleRate = sampleRate;
        this.options = options;
		state.reset();
		bufferPos = 0;
		// With ringIndex starting at 0 this gives (-10 % 64 + 64) % 64 = 54, so edge detection
		// lags bufferPos by 10 samples and reads quantized slots only after every mode has written
		// and patched them (at most 5 back).
		ringIndex = wrapIndex(ringIndex, 10);
		sampleCount = 0;
		idleCount = 0;
		edge = EdgeType.NO_EDGE;
		edgeInterval = 99999;
		lastEdgeTime = 0;
		previousEdge = edge;
		lastInterval = 99999;
		preambleCount = 0;
		lastBit = 2;
		bitPolarity = 2;
		motorolaCooldown = 7;
		lastPulseTime = 0;
		resetThresholds(true);

		for (int i = 0; i < 48; i++) {
			intervals[i] = 0;
		}
		sumIndex = 0;
		sumTotal = 0;
		average = 0.0;

		// With bufferPos 0 these give delay1 = 63 down to delay11 = 53, the slots a full ring
		// back.
		delay1 = wrapIndex(bufferPos, 1);
		delay2 = wrapIndex(bufferPos, 2);
		delay3 = wrapIndex(bufferPos, 3);
		delay4 = wrapIndex(bufferPos, 4);
		delay5 = wrapIndex(bufferPos, 5);
		delay6 = wrapIndex(bufferPos, 6);
		delay7 = wrapIndex(bufferPos, 7);
		delay8 = wrapIndex(bufferPos, 8);
		delay9 = wrapIndex(bufferPos, 9);
		delay10 = wrapIndex(bufferPos, 10);
		delay11 = wrapIndex(bufferPos, 11);
		prevRing = wrapIndex(ringIndex, 1);
		refractoryCount = 0;
		diffCooldown = 8;
		lastRunSign = 0;
		lastRunIndex = 0;
		lastRunTime = 0;
		// writePos is 0 here, so the three bit indices start at 0, 1 and 2.
		firstBitIndex = writePos;
		secondBitIndex = nextIndex(firstBitIndex, 20);
		thirdBitIndex = nextIndex(secondBitIndex, 20);
		bitCount = 0;
	}

	/**
	 * Feeds one sample; true when a whole frame has been decoded.
	 */
	public boolean feed(final short sample) {
		return decodeSample(sample);
	}

	/**
	 * Advances a ring index and wraps at size, e.g. nextIndex(19, 20) = 0.
	 */
	public static int nextIndex(final int i, final int size) {
		return i + 1 >= size ? 0 : i + 1;
	}

	/**
	 * Steps back shift slots in a 64-slot ring whatever array is meant; the double modulo keeps
	 * negatives in range, e.g. wrapIndex(3, 5) = ((-2 % 64) + 64) % 64 = 62.
	 */
	public static int wrapIndex(final int index, final int shift) {
		return ((index - shift) % 64 + 64) % 64;
	}

	/**
	 * Track min/max peaks between edges to make threshold decisions.
	 */
	public void trackEnvelope() {
		if (mode == SwiperType.NexusOneWithOldSwiper || state.mode == SilenceMode.LENGTH) {
			return;
		}
		if (edge == EdgeType.RAISING) {
			int index = ringIndex;
			double min = 32767.0;
			for (int i = 0; i < (int) state.bitPeriod; i++) {
				final double value = filtered[index];
				if (value < min) {
					min = value;
				}
				index = index - 1 < 0 ? 63 : index - 1;
			}
			lowPeaks[lowIndex] = min;
			lowIndex = nextIndex(lowIndex, 24);
		} else if (edge == EdgeType.FALLING) {
			int index = ringIndex;
			double max = -32768.0;
			for (int i = 0; i < (int) state.bitPeriod; i++) {
				final double value = filtered[index];
				if (value > max) {
					max = value;
				}
				index = index - 1 < 0 ? 63 : index - 1;
			}
			highPeaks[highIndex] = max;
			highIndex = nextIndex(highIndex, 24);
		}
	}

	/**
	 * The band helpers compare against bounds precomputed by the track decoder, both ends
	 * inclusive. inFirstBand and inSecondBand share oneAndQuarterBit, so a value exactly there
	 * passes both, and the first test in an if-chain wins.
	 */
	public boolean inSecondBand(final double duration) {
		return duration >= state.oneAndQuarterBit && duration <= state.oneAndThreeQuartersBit;
	}

	public boolean inFirstBand(final double duration) {
		return duration >= state.threeQuartersBit && duration <= state.oneAndQuarterBit;
	}

	public boolean inZeroBand(final double durations) {
		return durations >= state.quarterBit && durations <= state.threeQuartersBit;
	}

	public boolean inGapBand(final double durations) {
		return durations >= state.fourTenthsBit && durations <= state.sixTenthsBit;
	}

	public boolean inLongBand(final double durations) {
		return durations >= state.oneAndThreeQuartersBit && durations <= state.twoAndQuarterBit;
	}

	/**
	 * Checks whether the duration lies between the given multiples of the bit period.
	 */
	public boolean inBitRange(final double duration, final double minBits, final double maxBits) {
		// Like the band helpers but with any multiples, e.g. with bitPeriod 20, inBitRange(d, 0.7,
		// 1.3) accepts 14 to 26.
		return duration >= minBits * state.bitPeriod && duration <= maxBits * state.bitPeriod;
	}

	/**
	 * Filters one sample, detects edges and decodes bits; returns the track decoder's done flag.
	 */
	public boolean decodeSample(final short sample) {
		// The eighth-order filters below use the current input and eight past inputs, minus eight
		// past outputs, all read through delay1..delay8.
		sampleBuffer[bufferPos] = sample;
		// eighth-order IIR filters: feed-forward terms minus feedback terms
		if (mode == SwiperType.NORMAL) {
			// Option bit 2 filters every sample. Without it, NORMAL filters only while a frame is
			// in progress or refractoryCount is still counting down, and option bit 1 forces raw
			// pass-through.
			if ((options & 2) == 2) {
				if ((options & 32) == 32) {
					filtered[bufferPos] = (1.2254131636585e-05 * sampleBuffer[bufferPos]
							+ 9.803305309268e-05 * sampleBuffer[delay1]
							+ 0.00034311568582438 * sampleBuffer[delay2]
							+ 0.00068623137164876 * sampleBuffer[delay3]
							+ 0.00085778921456095 * sampleBuffer[delay4]
							+ 0.00068623137164876 * sampleBuffer[delay5]
							+ 0.00034311568582438 * sampleBuffer[delay6]
							+ 9.803305309268e-05 * sampleBuffer[delay7]
							+ 1.2254131636585e-05 * sampleBuffer[delay8])
							- (-5.082691067292929 * filtered[delay1]
							+ 11.671939441545106 * filtered[delay2]
							- 15.716031988819847 * filtered[delay3]
							+ 13.515543856388458 * filtered[delay4]
							- 7.579335682826081 * filtered[delay5]
							+ 2.700585579498258 * filtered[delay6]
							- 0.557983022920296 * filtered[delay7]
							+ 0.051109942126294 * filtered[delay8]);
				} else {
					// Below 6000 Hz a different coefficient set is used; option bit 32 overrides
					// both.
					if (sampleRate < 6000) {
						filtered[bufferPos] = (0.00122130219055 * sampleBuffer[bufferPos]
								+ 0.009770417524403 * sampleBuffer[delay1]
								+ 0.034196461335411 * sampleBuffer[delay2]
								+ 0.068392922670821 * sampleBuffer[delay3]
								+ 0.085491153338527 * sampleBuffer[delay4]
								+ 0.068392922670821 * sampleBuffer[delay5]
								+ 0.034196461335411 * sampleBuffer[delay6]
								+ 0.009770417524403 * sampleBuffer[delay7]
								+ 0.00122130219055 * sampleBuffer[delay8])
								- (-2.18280371723522 * filtered[delay1]
								+ 2.990304913083172 * filtered[delay2]
								- 2.530910169286827 * filtered[delay3]
								+ 1.500195796490402 * filtered[delay4]
								- 0.60090342497911 * filtered[delay5]
								+ 0.160374894400523 * filtered[delay6]
								- 0.02545031672786 * filtered[delay7]
								+ 0.001845385035817 * filtered[delay8]);
					} else {
						filtered[bufferPos] = (0.015790482894183 * sampleBuffer[bufferPos]
								+ 0.126323863153463 * sampleBuffer[delay1]
								+ 0.442133521037121 * sampleBuffer[delay2]
								+ 0.884267042074242 * sampleBuffer[delay3]
								+ 1.105333802592802 * sampleBuffer[delay4]
								+ 0.884267042074242 * sampleBuffer[delay5]
								+ 0.442133521037121 * sampleBuffer[delay6]
								+ 0.126323863153463 * sampleBuffer[delay7]
								+ 0.015790482894183 * sampleBuffer[delay8])
								- (0.703089537654633 * filtered[delay1]
								+ 1.260523059873258 * filtered[delay2]
								+ 0.553059169732008 * filtered[delay3]
								+ 0.392799319753115 * filtered[delay4]
								+ 0.09882634346948 * filtered[delay5]
								+ 0.030423827492119 * filtered[delay6]
								+ 0.003366207326548 * filtered[delay7]
								+ 0.000276155609659 * filtered[delay8]);
					}
				}
			} else if (!(state.state == FrameState.IDLE && refractoryCount == 0)
	                && (options & 1) != 1) {
				if ((options & 32) == 32) {
					filtered[bufferPos] = (1.2254131636585e-05 * sampleBuffer[bufferPos]
							+ 9.803305309268e-05 * sampleBuffer[delay1]
							+ 0.00034311568582438 * sampleBuffer[delay2]
							+ 0.00068623137164876 * sampleBuffer[delay3]
							+ 0.00085778921456095 * sampleBuffer[delay4]
							+ 0.00068623137164876 * sampleBuffer[delay5]
							+ 0.00034311568582438 * sampleBuffer[delay6]
							+ 9.803305309268e-05 * sampleBuffer[delay7]
							+ 1.2254131636585e-05 * sampleBuffer[delay8])
							- (-5.082691067292929 * filtered[delay1]
							+ 11.671939441545106 * filtered[delay2]
							- 15.716031988819847 * filtered[delay3]
							+ 13.515543856388458 * filtered[delay4]
							- 7.579335682826081 * filtered[delay5]
							+ 2.700585579498258 * filtered[delay6]
							- 0.557983022920296 * filtered[delay7]
							+ 0.051109942126294 * filtered[delay8]);
				} else {
					if (sampleRate < 6000) {
						filtered[bufferPos] = (0.00122130219055 * sampleBuffer[bufferPos]
								+ 0.009770417524403 * sampleBuffer[delay1]
								+ 0.034196461335411 * sampleBuffer[delay2]
								+ 0.068392922670821 * sampleBuffer[delay3]
								+ 0.085491153338527 * sampleBuffer[delay4]
								+ 0.068392922670821 * sampleBuffer[delay5]
								+ 0.034196461335411 * sampleBuffer[delay6]
								+ 0.009770417524403 * sampleBuffer[delay7]
								+ 0.00122130219055 * sampleBuffer[delay8])
								- (-2.18280371723522 * filtered[delay1]
								+ 2.990304913083172 * filtered[delay2]
								- 2.530910169286827 * filtered[delay3]
								+ 1.500195796490402 * filtered[delay4]
								- 0.60090342497911 * filtered[delay5]
								+ 0.160374894400523 * filtered[delay6]
								- 0.02545031672786 * filtered[delay7]
								+ 0.001845385035817 * filtered[delay8]);
					} else {
						filtered[bufferPos] = (0.015790482894183 * sampleBuffer[bufferPos]
								+ 0.126323863153463 * sampleBuffer[delay1]
								+ 0.442133521037121 * sampleBuffer[delay2]
								+ 0.884267042074242 * sampleBuffer[delay3]
								+ 1.105333802592802 * sampleBuffer[delay4]
								+ 0.884267042074242 * sampleBuffer[delay5]
								+ 0.442133521037121 * sampleBuffer[delay6]
								+ 0.126323863153463 * sampleBuffer[delay7]
								+ 0.015790482894183 * sampleBuffer[delay8])
								- (0.703089537654633 * filtered[delay1]
								+ 1.260523059873258 * filtered[delay2]
								+ 0.553059169732008 * filtered[delay3]
								+ 0.392799319753115 * filtered[delay4]
								+ 0.09882634346948 * filtered[delay5]
								+ 0.030423827492119 * filtered[delay6]
								+ 0.003366207326548 * filtered[delay7]
								+ 0.000276155609659 * filtered[delay8]);
					}
				}
				// refractoryCount drops only on filtered samples, so once it reaches 0 in IDLE the
				// raw branch below runs and it stays 0 until a new preamble sets it.
				if (refractoryCount > 0) {
					refractoryCount--;
				}
			} else {
				filtered[bufferPos] = sample;
			}
		}
		if (mode == SwiperType.NexusOneWithOldSwiper) {
			oldSwiperBuffer[bufferPos] = sample;
			// A single saturated sample of the opposite sign between two equal saturated
			// neighbours is overwritten with their level. The next test does the same for a
			// two-sample spike.
			if (oldSwiperBuffer[delay2] <= -32768.0 && oldSwiperBuffer[delay1] >= 32767.0 && sample <= -32768.0) {
				oldSwiperBuffer[delay1] = -32768.0;
			} else if (oldSwiperBuffer[delay2] >= 32767.0 && oldSwiperBuffer[delay1] <= -32768.0 && sample >= 32767.0) {
				oldSwiperBuffer[delay1] = 32767.0;
			}
			if (oldSwiperBuffer[delay3] <= -32768.0 && oldSwiperBuffer[delay2] >= 32767.0 && oldSwiperBuffer[delay1] >= 32767.0 &&
					oldSwiperBuffer[bufferPos] <= -32768.0) {
				oldSwiperBuffer[delay1] = -32768.0;
				oldSwiperBuffer[delay2] = -32768.0;
			} else if (oldSwiperBuffer[delay3] >= 32767.0 && oldSwiperBuffer[delay2] <= -32768.0 && oldSwiperBuffer[delay1] <= -32768.0 &&
					oldSwiperBuffer[bufferPos] >= 32767.0) {
				oldSwiperBuffer[delay1] = 32767.0;
				oldSwiperBuffer[delay2] = 32767.0;
			}
			// Filters three samples back, from inputs delay3..delay11, so it only sees samples the
			// spike patching above has already finished with.
			filtered[delay3] = (0.00122130219055 * oldSwiperBuffer[delay3]
					+ 0.009770417524403 * oldSwiperBuffer[delay4]
					+ 0.034196461335411 * oldSwiperBuffer[delay5]
					+ 0.068392922670821 * oldSwiperBuffer[delay6]
					+ 0.085491153338527 * oldSwiperBuffer[delay7]
					+ 0.068392922670821 * oldSwiperBuffer[delay8]
					+ 0.034196461335411 * oldSwiperBuffer[delay9]
					+ 0.009770417524403 * oldSwiperBuffer[delay10]
					+ 0.00122130219055 * oldSwiperBuffer[delay11])
					- (-2.18280371723522 * filtered[delay4]
					+ 2.990304913083172 * filtered[delay5]
					- 2.530910169286827 * filtered[delay6]
					+ 1.500195796490402 * filtered[delay7]
					- 0.60090342497911 * filtered[delay8]
					+ 0.160374894400523 * filtered[delay9]
					- 0.02545031672786 * filtered[delay10]
					+ 0.001845385035817 * filtered[delay11]);
			// Hysteresis quantizing, again three back, followed by the same one- and two-sample
			// spike removal on the quantized ring.
			if (filtered[delay3] >= highThreshold) {
				quantized[delay3] = 32767;
			} else if (filtered[delay3] <= lowThreshold) {
				quantized[delay3] = -32768;
			} else {
				quantized[delay3] = quantized[delay4];
			}
			if (quantized[delay5] <= -32768 && quantized[delay4] >= 32767 && quantized[delay3] <= -32768) {
				quantized[delay4] = -32768;
			} else if (quantized[delay5] >= 32767 && quantized[delay4] <= -32768 && quantized[delay3] >= 32767) {
				quantized[delay4] = 32767;
			}
			if (quantized[delay6] <= -32768 && quantized[delay5] >= 32767 && quantized[delay4] >= 32767 && quantized[delay3] <= -32768) {
				quantized[delay4] = -32768;
				quantized[delay5] = -32768;
			} else if (quantized[delay6] >= 32767 && quantized[delay5] <= -32768 && quantized[delay4] <= -32768 && quantized[delay3] >= 32767) {
				quantized[delay4] = 32767;
				quantized[delay5] = 32767;
			}
		} else if (mode == SwiperType.NORMAL) {
			if (filtered[bufferPos] >= highThreshold) {
				quantized[bufferPos] = 32767;
			} else if (filtered[bufferPos] <= lowThreshold) {
				quantized[bufferPos] = -32768;
			} else {
				quantized[bufferPos] = quantized[delay1];
			}
			// At low rates, single-sample level flips are removed unless option bit 16 is set;
			// below 5000 Hz two-sample flips are removed too.
			if (sampleRate < 6000 && (options & 16) != 16) {
				if (quantized[delay2] <= -32768 && quantized[delay1] >= 32767 && quantized[bufferPos] <= -32768) {
					quantized[delay1] = -32768;
				} else if (quantized[delay2] >= 32767 && quantized[delay1] <= -32768 && quantized[bufferPos] >= 32767) {
					quantized[delay1] = 32767;
				}
			}
			if (sampleRate < 5000) {
				if (quantized[delay3] <= -32768 && quantized[delay2] >= 32767 && quantized[delay1] >= 32767 && quantized[bufferPos] <= -32768) {
					quantized[delay1] = -32768;
					quantized[delay2] = -32768;
				} else if (quantized[delay3] >= 32767 && quantized[delay2] <= -32768 && quantized[delay1] <= -32768 && quantized[bufferPos] >= 32767) {
					quantized[delay1] = 32767;
					quantized[delay2] = 32767;
				}
			}
		} else if (mode == SwiperType.MOTOROLA) {
			// No filtering here: a pulse is a sample at delay5 that is at least 7000 and no
			// smaller than its five neighbours on each side, and it is accepted only after
			// motorolaCooldown reaches 0.
			filtered[bufferPos] = sample;
			if (motorolaCooldown == 0) {
				if (filtered[delay5] >= filtered[delay10] && filtered[delay5] >= filtered[delay9] && filtered[delay5] >= filtered[delay8] &&
						filtered[delay5] >= filtered[delay7] && filtered[delay5] >= filtered[delay6] &&
						filtered[delay5] >= sample && filtered[delay5] >= filtered[delay1] && filtered[delay5] >= filtered[delay2] &&
						filtered[delay5] >= filtered[delay3] && filtered[delay5] >= filtered[delay4] &&
						filtered[delay5] >= 7000.0 &&
						(filtered[delay5] > 0.0 || filtered[wrapIndex(bufferPos, 4)] > 0.0)) {
					// A pulse 15 to 17 samples after the last toggle keeps the level and leaves
					// lastPulseTime unchanged. Any other pulse flips it, e.g. toggle at 100, peak
					// at 116 holds, peak at 120 toggles.
					long interval = sampleCount - lastPulseTime;
					if (interval > 14 && interval < 18) {
						quantized[delay5] = quantized[wrapIndex(bufferPos, 6)];
					} else if (quantized[wrapIndex(bufferPos, 6)] >= 0) {
						quantized[delay5] = -32768;
						motorolaCooldown = 7;
						lastPulseTime = sampleCount;
					} else {
						quantized[delay5] = 32767;
						motorolaCooldown = 7;
						lastPulseTime = sampleCount;
					}
				} else {
					quantized[delay5] = quantized[wrapIndex(bufferPos, 6)];
				}
			} else {
				quantized[delay5] = quantized[wrapIndex(bufferPos, 6)];
				if (motorolaCooldown > 0) {
					motorolaCooldown--;
				}
			}
		} else if (mode == SwiperType.DiffNew2K) {
			filtered[bufferPos] = (5.6153572214e-05 * sampleBuffer[bufferPos]
					+ 0.00044922857771 * sampleBuffer[delay1]
					+ 0.001572300021984 * sampleBuffer[delay2]
					+ 0.003144600043967 * sampleBuffer[delay3]
					+ 0.003930750054959 * sampleBuffer[delay4]
					+ 0.003144600043967 * sampleBuffer[delay5]
					+ 0.001572300021984 * sampleBuffer[delay6]
					+ 0.00044922857771 * sampleBuffer[delay7]
					+ 5.6153572214e-05 * sampleBuffer[delay8])
					- (-4.355808286466951 * filtered[delay1]
					+ 8.818291617321238 * filtered[delay2]
					- 10.652441899879769 * filtered[delay3]
					+ 8.326165573036315 * filtered[delay4]
					- 4.286901445233071 * filtered[delay5]
					+ 1.414001912920507 * filtered[delay6]
					- 0.272318832763285 * filtered[delay7]
					+ 0.023386675551722 * filtered[delay8]);
			// Slope over two samples; a peak is a delay5 magnitude of at least 100 that is no
			// smaller than the listed neighbours, and it blocks new peaks for the next 7 samples.
			diffs[bufferPos] = (int) (filtered[bufferPos] - filtered[delay2]);
			absDiffs[bufferPos] = Math.abs(diffs[bufferPos]);
			flags[delay5] = 0;
			if (diffCooldown == 0 && absDiffs[delay5] >= 100 && absDiffs[delay5] - absDiffs[delay8] >= 0 &&
					absDiffs[delay5] - absDiffs[delay9] >= 0 && absDiffs[delay5] - absDiffs[delay10] >= 0 && absDiffs[delay5] - absDiffs[delay2] >= 0 &&
					absDiffs[delay5] - absDiffs[delay1] >= 0 && absDiffs[delay5] - absDiffs[bufferPos] >= 0) {
				flags[delay5] = 1;
				diffCooldown = 8;
			}
			if (diffCooldown > 0) {
				diffCooldown--;
			}
			weighted[delay5] = flags[delay5] * diffs[delay5];
			// Each runs slot is written 5 back, read 30 back, then cleared at 31 back, so it is
			// zero again before it is reused a full ring later.
			runs[wrapIndex(bufferPos, 31)] = 0;
			long timeSinceLastRun = sampleCount - lastRunTime;
			if (weighted[delay5] > 0) {
				runs[delay5] = weighted[delay5];
				// A second same-sign peak within 30 samples erases the earlier one, keeping only
				// the latest of a run.
				if (lastRunSign > 0 && timeSinceLastRun <= 30) {
					runs[lastRunIndex] = 0;
				}
				lastRunSign = runs[delay5];
				lastRunIndex = delay5;
				lastRunTime = sampleCount;
			} else if (weighted[delay5] < 0) {
				runs[delay5] = weighted[delay5];
				if (lastRunSign < 0 && timeSinceLastRun <= 30) {
					runs[lastRunIndex] = 0;
				}
				lastRunSign = runs[delay5];
				lastRunIndex = delay5;
				lastRunTime = sampleCount;
			}
			if (timeSinceLastRun > 30) {
				lastRunSign = 0;
			}
			// The output level follows the sign of the peak 30 samples back, otherwise it keeps
			// the previous level.
			if (runs[wrapIndex(bufferPos, 30)] > 0) {
				quantized[bufferPos] = 32767;
			} else if (runs[wrapIndex(bufferPos, 30)] < 0) {
				quantized[bufferPos] = -32768;
			} else {
				quantized[bufferPos] = quantized[delay1];
			}
		} else if (mode == SwiperType.DiffNew4K) {
			filtered[bufferPos] = (0.000189134728832 * sampleBuffer[bufferPos]
					+ 0.00151307783066 * sampleBuffer[delay1]
					+ 0.005295772407309 * sampleBuffer[delay2]
					+ 0.010591544814617 * sampleBuffer[delay3]
					+ 0.013239431018271 * sampleBuffer[delay4]
					+ 0.010591544814617 * sampleBuffer[delay5]
					+ 0.005295772407309 * sampleBuffer[delay6]
					+ 0.00151307783066 * sampleBuffer[delay7]
					+ 0.000189134728832 * sampleBuffer[delay8])
					- (-3.630227895916819 * filtered[delay1]
					+ 6.428098786417692 * filtered[delay2]
					- 6.942983628806667 * filtered[delay3]
					+ 4.932067023910494 * filtered[delay4]
					- 2.335152309910459 * filtered[delay5]
					+ 0.715004275771348 * filtered[delay6]
					- 0.128800362342363 * filtered[delay7]
					+ 0.01041260145788 * filtered[delay8]);
			// Same pipeline as DiffNew2K but with a three-sample slope, fewer neighbours compared,
			// and a cooldown of 3 further samples.
			diffs[bufferPos] = (int) (filtered[bufferPos] - filtered[delay3]);
			absDiffs[bufferPos] = Math.abs(diffs[bufferPos]);
			flags[delay5] = 0;
			if (diffCooldown == 0 && absDiffs[delay5] >= 100 && absDiffs[delay5] - absDiffs[delay7] >= 0 &&
					absDiffs[delay5] - absDiffs[delay8] >= 0 && absDiffs[delay5] - absDiffs[delay3] >= 0 && absDiffs[delay5] - absDiffs[delay2] >= 0) {
				flags[delay5] = 1;
				diffCooldown = 4;
			}
			if (diffCooldown > 0) {
				diffCooldown--;
			}
			weighted[delay5] = flags[delay5] * diffs[delay5];
			runs[wrapIndex(bufferPos, 31)] = 0;
			long timeSinceLastRun = sampleCount - lastRunTime;
			if (weighted[delay5] > 0) {
				runs[delay5] = weighted[delay5];
				if (lastRunSign > 0 && timeSinceLastRun <= 30) {
					runs[lastRunIndex] = 0;
				}
				lastRunSign = runs[delay5];
				lastRunIndex = delay5;
				lastRunTime = sampleCount;
			} else if (weighted[delay5] < 0) {
				runs[delay5] = weighted[delay5];
				if (lastRunSign < 0 && timeSinceLastRun <= 30) {
					runs[lastRunIndex] = 0;
				}
				lastRunSign = runs[delay5];
				lastRunIndex = delay5;
				lastRunTime = sampleCount;
			}
			if (timeSinceLastRun > 30) {
				lastRunSign = 0;
			}
			if (runs[wrapIndex(bufferPos, 30)] > 0) {
				quantized[bufferPos] = 32767;
			} else if (runs[wrapIndex(bufferPos, 30)] < 0) {
				quantized[bufferPos] = -32768;
			} else {
				quantized[bufferPos] = quantized[delay1];
			}
		}
		// quantized only holds ±32767/-32768 or copies of them, so any difference between adjacent
		// slots is a level change.
		if (quantized[ringIndex] > quantized[prevRing]) {
			edge = EdgeType.RAISING;
		} else if (quantized[ringIndex] < quantized[prevRing]) {
			edge = EdgeType.FALLING;
		} else {
			edge = EdgeType.NO_EDGE;
		}
		// Only alternating edges count; edgeInterval is the number of samples since the previous
		// edge.
		if (edge == EdgeType.RAISING && (previousEdge == EdgeType.FALLING) || edge == EdgeType.FALLING && (previousEdge == EdgeType.RAISING)) {
			edgeInterval = (int) (sampleCount - lastEdgeTime);
			idleCount = 0;
			if (state.state == FrameState.IDLE) {
				// A preamble starts when two consecutive intervals each look like half a bit and
				// together span about one bit. Its learned peaks, interval window and thresholds
				// are then cleared.
				if (inFirstBand(edgeInterval + lastInterval) && inZeroBand(edgeInterval) && inZeroBand(lastInterval)) {
					state.setState(FrameState.PREAMBLE);
					preambleCount = 0;
					resetThresholds(true);
					for (int i = 0; i < 48; ++i) {
						intervals[i] = 0;
					}
					sumIndex = 0;
					sumTotal = 0;
					average = 0.0;
					refractoryCount = 150;
				} else {
					resetThresholds(false);
				}
			} else if (state.state == FrameState.PREAMBLE) {
				// DATA begins on a full-bit interval after a half-bit one (sum about 1.5 bits). At
				// least 48 preamble edges are needed, which also means the 48-slot window has been
				// filled, and the window's average must be in the gap band. Any 9999 in the window
				// pushes the average out of range.
				if (inSecondBand(edgeInterval + lastInterval) && inFirstBand(edgeInterval) && inZeroBand(lastInterval) &&
						preambleCount >= 48 && inGapBand(average)) {
					bitPolarity = 1;
					state.setState(FrameState.DATA);
					updateThresholds();
					resetFrame();
				} else if (inFirstBand(edgeInterval + lastInterval)) {
					preambleCount++;
					trackEnvelope();
					// highIndex is 21 after 21 recorded maxima since the last reset, and again
					// every 24 after that, so thresholds are refreshed then, with slots not yet
					// written still counting.
					if (highIndex == 21) {
						updateThresholds();
					}
					recordInterval(edgeInterval);
				} else {
					state.setState(FrameState.IDLE);
					resetThresholds(false);
				}
			} else if (state.state == FrameState.DATA) {
				// The new interval is stored at readPos before bitCount is computed, so bitCount
				// counts only the earlier pending intervals. For example, readPos 3 and writePos
				// 18 give 3 + 20 - 18 = 5.
				bitPositions[readPos] = edgeInterval;
				firstBitIndex = writePos;
				secondBitIndex = nextIndex(firstBitIndex, 20);
				thirdBitIndex = nextIndex(secondBitIndex, 20);
				int fourthBitIndex = nextIndex(thirdBitIndex, 20);
				if (readPos < writePos) {
					bitCount = readPos + 20 - writePos;
				} else {
					bitCount = readPos - writePos;
				}
				if (bitCount >= 5) {
					// The tests run from the longest grouping down. Four intervals spanning about
					// two bits give two 0 bits, and three intervals of half, half and full length
					// give 0 then 1. An interval set that matches nothing abandons the frame.
					if (inLongBand(bitPositions[firstBitIndex] + bitPositions[secondBitIndex] + bitPositions[thirdBitIndex] + bitPositions[fourthBitIndex])) {
						emitBit(0);
						emitBit(0);
					} else if (inLongBand(bitPositions[firstBitIndex] + bitPositions[secondBitIndex] + bitPositions[thirdBitIndex]) &&
							inBitRange(bitPositions[firstBitIndex], 0.2, 0.8) && inBitRange(bitPositions[secondBitIndex], 0.2, 0.8) &&
							inBitRange(bitPositions[thirdBitIndex], 0.7, 1.3)) {
						emitBit(0);
						emitBit(1);
					} else if (inLongBand(bitPositions[firstBitIndex] + bitPositions[secondBitIndex] + bitPositions[thirdBitIndex]) &&
							inBitRange(bitPositions[firstBitIndex], 0.7, 1.3) && inBitRange(bitPositions[secondBitIndex], 0.2, 0.8) &&
							inBitRange(bitPositions[thirdBitIndex], 0.2, 0.8)) {
						emitBit(1);
						emitBit(0);
					} else if (inLongBand(bitPositions[firstBitIndex] + bitPositions[secondBitIndex]) &&
							inBitRange(bitPositions[firstBitIndex], 0.7, 1.3) && inBitRange(bitPositions[secondBitIndex], 0.7, 1.3)) {
						emitBit(1);
						emitBit(1);
					} else if (inFirstBand(bitPositions[firstBitIndex] + bitPositions[secondBitIndex])) {
						emitBit(0);
					} else if (inFirstBand(bitPositions[firstBitIndex])) {
						emitBit(1);
					} else if (inBitRange(bitPositions[firstBitIndex], 0.75, 2.0)) {
						emitBit(1);
					} else if (inFirstBand(bitPositions[secondBitIndex] + bitPositions[thirdBitIndex])) {
						emitBit(1);
						emitBit(0);
					} else if (inBitRange(bitPositions[secondBitIndex], 0.75, 2.0)) {
						emitBit(1);
						emitBit(1);
					} else {
						state.setState(FrameState.IDLE);
						resetThresholds(false);
					}
				}
				// readPos advances after decoding, so the interval just stored joins the pending
				// count on the next edge.
				readPos = nextIndex(readPos, 20);
				trackEnvelope();
				if (highIndex == 21) {
					updateThresholds();
				}
			}
			lastEdgeTime = sampleCount;
			previousEdge = edge;
			lastInterval = edgeInterval;
		} else if (!(edge == EdgeType.NO_EDGE) && previousEdge == EdgeType.NO_EDGE) {
			lastEdgeTime = sampleCount;
			previousEdge = edge;
			lastInterval = 99999;
			state.setState(FrameState.IDLE);
			resetThresholds(false);
		}
		// idleCount is reset on edges and counted here on every sample, including the edge sample
		// itself.
		if (++idleCount > state.sixBit) {
			idleCount = 0;
			state.setState(FrameState.IDLE);
			resetThresholds(false);
		}
		// The delay indices shift only after all reads, so within one call delayN always names
		// bufferPos minus N.
		delay11 = delay10;
		delay10 = delay9;
		delay9 = delay8;
		delay8 = delay7;
		delay7 = delay6;
		delay6 = delay5;
		delay5 = delay4;
		delay4 = delay3;
		delay3 = delay2;
		delay2 = delay1;
		delay1 = bufferPos;
		if (bufferPos < 63) {
			bufferPos++;
		} else {
			bufferPos = 0;
		}
		prevRing = ringIndex;
		ringIndex++;
		if (ringIndex >= 64) {
			ringIndex = 0;
		}
		sampleCount++;
		// The return is the track decoder's dataDone flag, which decodeSample does not set itself.
		return state.dataDone;
	}

	public void recordInterval(final int interval) {
		// Accepted intervals lie between min(0.35 * bitPeriod, bitPeriod - 2) and max(0.65 *
		// bitPeriod, bitPeriod + 2), with fractional bounds truncated. For example, bitPeriod 20
		// gives 7 to 22, and anything outside is stored as 9999.
		final double intervalMinBand = 0.7 * state.bitPeriod / 2.0;
		final int minNumber = intervalMinBand > ((int) state.bitPeriod) - 2 ?
				((int) state.bitPeriod) - 2 : (int) intervalMinBand;
		final double intervalMaxBand = 1.3 * state.bitPeriod / 2.0;
		final int maxNumber = intervalMaxBand < ((int) state.bitPeriod) + 2 ?
				((int) state.bitPeriod) + 2 : (int) intervalMaxBand;
		final int value = (interval < minNumber || interval > maxNumber) ? 9999 : interval;
		// Running sum over the 48-slot ring: the value being overwritten is subtracted first, so
		// average stays the mean of the last 48 stored values.
		sumTotal = (sumTotal - intervals[sumIndex]) + value;
		intervals[sumIndex] = value;
		average = (double) sumTotal / 48.0;
		sumIndex = nextIndex(sumIndex, 48);
	}

	/**
	 * Restores ±300 thresholds and restarts both peak rings at slot 0. Only clear = true zeroes
	 * the old peaks; false leaves them to be overwritten.
	 */
	public void resetThresholds(final boolean clear) {
		highThreshold = 300;
		lowThreshold = -300;
		highIndex = 0;
		lowIndex = 0;
		if (clear) {
			for (int i = 0; i < 24; ++i) {
				highPeaks[i] = 0.0;
				lowPeaks[i] = 0.0;
			}
		}
	}

	/**
	 * A 0 appends the current polarity and consumes two stored intervals. A 1 appends and keeps
	 * the flipped polarity (0 and 1 swap, 2 stays 2) and consumes one. Any other b does nothing.
	 */
	public void emitBit(final int b) {
		if (b == 0) {
			lastBit = bitPolarity;
            state.appendBit(lastBit);
			writePos = nextIndex(writePos, 20);
			writePos = nextIndex(writePos, 20);
		} else if (b == 1) {
			byte out = 0;
			if (bitPolarity == 0) {
				out = 1;
			} else if (bitPolarity == 1) {
				out = 0;
			} else {
				out = 2;
			}
            lastBit = out;
            state.appendBit(lastBit);
			bitPolarity = lastBit;
			writePos = nextIndex(writePos, 20);
		}
	}

	public void updateThresholds() {
		// Option bit 8 and the two modes that skip trackEnvelope keep fixed ±300 thresholds.
		if (mode == SwiperType.NexusOneWithOldSwiper || state.mode == SilenceMode.LENGTH || (options & 8) == 8) {
			highThreshold = 300;
			lowThreshold = -300;
		} else {
			// Each threshold is the integer mean of its 24 peak slots, divided by 2, or by 4 with
			// option bit 4. For example, 24 highs of 4000 give 96000 / 24 / 2 = 2000.
			highThreshold = 0;
			lowThreshold = 0;
			for (int i = 0; i < 24; ++i) {
				highThreshold += (int) highPeaks[i];
				lowThreshold += (int) lowPeaks[i];
			}
			if ((options & 4) == 4) {
				highThreshold = highThreshold / 24 / 4;
				lowThreshold = lowThreshold / 24 / 4;
			} else {
				highThreshold = highThreshold / 24 / 2;
				lowThreshold = lowThreshold / 24 / 2;
			}
		}
	}

	/**
	 * Empties the interval ring for a new DATA frame, so decoding waits until at least 5 intervals
	 * are pending.
	 */
	public void resetFrame() {
		for (int i = 0; i < 20; ++i) {
			bitPositions[i] = 0;
		}
		readPos = 0;
		writePos = 0;
	}
}
