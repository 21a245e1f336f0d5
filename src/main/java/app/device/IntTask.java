package app.device;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.bluetooth.BluetoothSession;
import app.bluetooth.DeviceController2;
import app.bluetooth.ErrorCode;
import app.bluetooth.TransactionTask;

public final class IntTask implements Runnable {
   public final int index;
   public final DeviceController controller;
   public final int mode;

   public IntTask(DeviceController controller, int index) {
      super();
      this.index = index;
      this.controller = controller;
      this.mode = -1;
   }

   /**
    * Reports a link event of the reader (device frames 37 and 35): mode 0 goes to onPowerUp and any
    * other value to onClose.
    */
   public IntTask(int mode) {
      this.index = -1;
      this.controller = null;
      this.mode = mode;
   }

   @Override
   public final void run() {
      switch(this.index) {
      case -1:
         switch (mode)
         {
             case 0:
                 DeviceController.pinHandler.onPowerUp();
                 break;
             default:
                 DeviceController.pinHandler.onClose();
         }
         return;
      case 0:
         DeviceController.pinHandler.onNoAudioDeviceDetected();
         return;
      case 1:
         DeviceController.pinHandler.onReady();
         return;
      case 2:
         DeviceController.pinHandler.onDisconnect();
         return;
      case 3:
         DeviceController.pinHandler.onPowerDown();
         return;
      case 4: {
         if(!this.controller.waitForResponse()) {
            return;
         }

         if(DeviceController.isSessionActive) {
            DeviceController2 mode = DeviceController.emvSession;
            Hashtable tagTable = DeviceController.tagTable;
            if(DeviceController2.pendingCommand != null) {
               mode.reportError(ErrorCode.CMD_NOT_SUPPORT, "");
            } else {
               mode.resetState();
               BluetoothSession session = mode.session;
               new Thread(new TransactionTask(session, tagTable, 3)).start();
            }
            return;
         }

         DeviceController.messageHandler.reset();
         if(!ProtocolUtils.isValidHex(DeviceController.tagValueNames[DeviceController.tagIndex])) {
            this.controller.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
            return;
         }

         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         String hex = DeviceController.tagValueNames[DeviceController.tagIndex];
         byte[] magic = CodecUtil.MAGIC_BYTES;
         byte[] payload = ProtocolUtils.hexToBytes(hex);
         EmvUtils.writeFourBytes(stream, AudioSettings.modeCode, 33, 255, 0);
         stream.write(0);
         stream.write(payload.length >> 8 & 255);
         stream.write(payload.length & 255);
         stream.write(payload, 0, payload.length);
         if(!DeviceController.sendCommand(new ApduCommand((byte)118, stream.toByteArray()))) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
         }

         return;
      }
      case 5:
         DeviceController.pinHandler.onPowerButtonPressed();
         return;
      case 6:
         DeviceController.pinHandler.onDeviceReset();
         return;
      case 7:
         DeviceController.pinHandler.onEnterStandbyMode();
         return;
      case 8:
         DeviceController.pinHandler.onIdle();
         return;
      case 9:
         DeviceController.pinHandler.onTurnOff();
         return;
      case 10:
         DeviceController.pinHandler.onTerminate();
         return;
      case 11:
         DeviceController.pinHandler.onRequestStartEmv();
         return;
      case 12:
         if(!this.controller.waitForResponse()) {
            return;
         }

         if(DeviceController.isSessionActive) {
            DeviceController.emvSession.stopCurrent();
            return;
         }

         DeviceController.messageHandler.reset();
         if(!DeviceController.sendCommand(new ApduCommand((byte)8, new byte[]{AudioSettings.modeCode}))) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
         }

         return;
      case 13: {
         if(!this.controller.waitForResponse()) {
            return;
         }

         DeviceController.messageHandler.reset();
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         if(!ProtocolUtils.isValidHex(DeviceController.tagNames[DeviceController.tagValueIndex])) {
            this.controller.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
            return;
         }

         String hex = DeviceController.tagNames[DeviceController.tagValueIndex];
         byte[] magic = CodecUtil.MAGIC_BYTES;
         byte[] payload = ProtocolUtils.hexToBytes(hex);
         ++DeviceController.tagValueIndex;
         EmvUtils.writeFourBytes(stream, AudioSettings.modeCode, 27, 255, 0);
         stream.write(0);
         stream.write(payload.length >> 8 & 255);
         stream.write(payload.length & 255);
         stream.write(payload, 0, payload.length);
         if(!DeviceController.sendCommand(new ApduCommand((byte)118, stream.toByteArray()))) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
         }

         return;
      }
      case 14:
         if(!this.controller.waitForResponse()) {
            return;
         }

         if(DeviceController.isSessionActive) {
            DeviceController.emvSession.startCurrent();
            return;
         }

         DeviceController.messageHandler.reset();
         if(!DeviceController.sendCommand(new ApduCommand((byte)126, new byte[]{AudioSettings.modeCode}))) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
         }

         return;
      case 15:
         DeviceController.pinHandler.onArmed();
         return;
      case 16:
         if(!this.controller.waitForResponse()) {
            return;
         }

         if(DeviceController.isSessionActive) {
            DeviceController.emvSession.cancelCurrent();
            return;
         }

         DeviceController.messageHandler.reset();
         if(!DeviceController.sendCommand(new ApduCommand((byte)42, new byte[]{AudioSettings.modeCode}))) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
         }

         return;
      case 17:
         if(!this.controller.waitForResponse()) {
            return;
         }

         if(DeviceController.isWaitingResult) {
            if(AudioSettings.running) {
               DeviceController.commLink.stopPlayback();
               AudioSettings.release();
            }
         } else {
            DeviceController.messageHandler.reset();
            if(!DeviceController.sendCommand(new ApduCommand((byte)8, new byte[]{AudioSettings.modeCode}))) {
               this.controller.reportError(DeviceError.DEVICE_BUSY, "");
               return;
            }
         }

         return;
      case 18:
         DeviceController.pinHandler.onDisarm();
         return;
      case 19:
         if(!this.controller.waitForResponse()) {
            return;
         }

         if(DeviceController.isSessionActive) {
            DeviceController.emvSession.beginSession();
            return;
         }

         this.controller.reportError(DeviceError.CMD_NOT_AVAILABLE, "");
         return;
      case 20: {
         DeviceController.messageHandler.reset();
         ApduCommand command = new ApduCommand((byte)80, new byte[]{AudioSettings.modeCode, 0, -6});
         if(!DeviceController.sendCommand(command)) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
         }

         DeviceController.commLink.awaitingAck = true;
         Object lock = DeviceController.lock;
         synchronized(lock) {
            try {
               lock.wait();
            } catch (InterruptedException e) {
               ;
            }
         }

         if(DeviceController.response == null) {
            DeviceController.handler.post(new DeferredControllerAction(this.controller, false, 0));
            return;
         }

         DeviceController.handler.post(new DeferredControllerAction(this.controller, true, 0));
         return;
      }
      case 21: {
         boolean initialDualMode = AudioSettings.dualMode;
         int rounding = (int)Math.ceil(2.5D);
         int[] sampleRates = AudioSettings.sampleRates;
         int probeSteps = rounding * sampleRates.length;
         int[] volumeSteps = AudioSettings.volumeSteps;
         int volumeStepCount = volumeSteps.length * 3;
         Math.ceil(2.5D);
         int[] frameSizes = AudioSettings.frameSizes;
         int frameSizeCount = frameSizes.length;
         boolean[] highRateFlags = AudioSettings.highRateFlags;
         boolean stereoMode = AudioSettings.stereoMode;
         boolean dualMode = AudioSettings.dualMode;
         if(dualMode) {
            probeSteps = (int)Math.ceil(2.5D) * sampleRates.length * 4;
         } else if(stereoMode) {
            probeSteps = (int)Math.ceil(2.5D) * highRateFlags.length * sampleRates.length;
         }

         int frameSizeSteps = (int)Math.ceil(2.5D) * frameSizes.length;
         int volumeStart = 4 + probeSteps;
         int versionStart = volumeStepCount + volumeStart;
         int finalStep = frameSizeSteps + versionStart;
         DeviceController progressTarget = AudioSettings.deviceController;
         double totalSteps = finalStep + 2;
         progressTarget.setVolumeLevel(0 * 100.0D / totalSteps);
         AudioSettings.interrupted = false;
         AudioSettings.running = true;
         AudioSettings.searchAborted = false;
         boolean oldSeeking = AudioSettings.seeking;
         double oldRate = AudioSettings.rate;
         int oldFrameSize = AudioSettings.frameSize;
         int oldFormat = AudioSettings.format;
         boolean oldSpecial = AudioSettings.special;
         int oldScale = AudioSettings.scale;
         int oldLatency = AudioSettings.latency;
         int oldSampleRate = AudioSettings.sampleRate;
         boolean oldHighRate = AudioSettings.highRate;
         AudioProfile oldStreamMode = AudioSettings.streamMode;
         int oldBufferSize = AudioSettings.bufferSize;
         int oldFrameCount = AudioSettings.frameCount;
         if(AudioSettings.calibrated) {
            AudioSettings.seeking = false;
            AudioSettings.rate = AudioSettings.defaultSampleRateValue();
            AudioSettings.frameSize = AudioSettings.defaultFlagValue();
            AudioSettings.format = AudioSettings.defaultChannelValue();
            AudioSettings.special = AudioSettings.defaultSpecialModel();
            AudioSettings.scale = AudioSettings.defaultBufferScaleValue();
            AudioSettings.latency = AudioSettings.defaultLatencyScaleValue();
            AudioSettings.sampleRate = AudioSettings.defaultSampleRate();
            AudioSettings.highRate = AudioSettings.defaultHighRate();
            AudioSettings.streamMode = AudioSettings.defaultStreamMode();
            AudioSettings.bufferSize = AudioSettings.defaultBufferSize();
            AudioSettings.frameCount = AudioSettings.defaultFrameCount();
            AudioSettings.commLink.prepare();
            AudioSettings.adjustVolume();
            AudioSettings.updateMode();
            AudioSettings.pauseBriefly();
            AudioSettings.settleAndStop();
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         AudioSettings.commLink.toggled = false;
         if(AudioSettings.checkStreams()) {
            AudioSettings.running = false;
            AudioSettings.resultText = "";
            DeviceController.postStatus(null, true);
            return;
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         AudioSettings.deviceController.setVolumeLevel(1 * 100.0D / totalSteps);
         AudioSettings.commLink.toggled ^= true;
         if(AudioSettings.checkStreams()) {
            AudioSettings.running = false;
            AudioSettings.resultText = "";
            DeviceController.postStatus(null, true);
            return;
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         AudioSettings.deviceController.setVolumeLevel(2 * 100.0D / totalSteps);
         if(AudioSettings.checkStreams()) {
            AudioSettings.running = false;
            AudioSettings.resultText = "";
            DeviceController.postStatus(null, true);
            return;
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         AudioSettings.deviceController.setVolumeLevel(3 * 100.0D / totalSteps);
         AudioSettings.commLink.toggled ^= true;
         if(AudioSettings.checkStreams()) {
            AudioSettings.running = false;
            AudioSettings.resultText = "";
            DeviceController.postStatus(null, true);
            return;
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         AudioSettings.commLink.toggled = false;
         AudioSettings.deviceController.setVolumeLevel(4 * 100.0D / totalSteps);
         AudioSettings.seeking = false;
         AudioSettings.rate = 3000.0D;
         AudioSettings.frameSize = 0;
         AudioSettings.format = 0;
         AudioSettings.special = false;
         AudioSettings.scale = 100;
         AudioSettings.latency = 100;
         AudioSettings.sampleRate = 2000;
         AudioSettings.highRate = false;
         AudioSettings.streamMode = AudioProfile.NORMAL;
         AudioSettings.bufferSize = 0;
         AudioSettings.frameCount = 1;
         AudioSettings.commLink.prepare();
         AudioSettings.applyConfig(AudioSettings.seeking, AudioSettings.rate, AudioSettings.frameSize, AudioSettings.format, AudioSettings.special, AudioSettings.scale, AudioSettings.latency, AudioSettings.sampleRate, AudioSettings.highRate, AudioSettings.streamMode, AudioSettings.bufferSize, AudioSettings.frameCount);
         int progressStep = 4;
         boolean found;

         // Probe format, output mode and frame count until the reader answers
         searchLoop:
         while(true) {
            if(AudioSettings.format >= 5 || AudioSettings.searchAborted) {
               found = false;
               break;
            }

            AudioSettings.adjustVolume();
            for(int flagIndex = 0; flagIndex < highRateFlags.length; ++flagIndex) {
               if(flagIndex == 1 && !stereoMode) {
                  continue;
               }

               AudioSettings.highRate = highRateFlags[flagIndex];
               AudioSettings.updateMode();
               int rateIndex = 0;

               while(rateIndex < sampleRates.length) {
                  AudioSettings.frameCount = sampleRates[rateIndex];
                  AudioSettings.settleAndStop();
                  if(AudioSettings.interrupted) {
                     AudioSettings.running = false;
                     AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                     AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                     return;
                  }

                  AudioProfile normalProfile = AudioSettings.streamMode = AudioProfile.NORMAL;
                  AudioSettings.bufferSize = 0;
                  AudioSettings.pauseBriefly();
                  AudioRecorder recorder = AudioSettings.audioDriver;
                  recorder.pcmBuffer.reset();
                  recorder.bufferReady = true;
                  matched: {
                     if(!AudioSettings.checkStreams()) {
                        short[] samples = AudioSettings.audioDriver.drainSamples();
                        if(AudioSettings.interrupted) {
                           AudioSettings.running = false;
                           AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                           AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                           return;
                        }

                        int nextStep = progressStep + 1;
                        AudioSettings.deviceController.setVolumeLevel(nextStep * 100.0D / totalSteps);
                        if(dualMode) {
                           WaveformType silence = WaveformType.SILENCE;
                           if(AudioSettings.verifyFrames(new SwipeDecoder(silence, AudioSettings.sampleRate, normalProfile, 34), samples)) {
                              AudioSettings.streamMode = normalProfile;
                              AudioSettings.bufferSize = 34;
                              AudioSettings.pauseBriefly();
                              if(AudioSettings.checkStreams()) {
                                 break matched;
                              }
                           }

                           AudioSettings.deviceController.setVolumeLevel((progressStep + 2) * 100.0D / totalSteps);
                           AudioProfile diffProfile = AudioProfile.DiffNew2K;
                           if(AudioSettings.verifyFrames(new SwipeDecoder(silence, AudioSettings.sampleRate, diffProfile, 0), samples)) {
                              AudioSettings.streamMode = diffProfile;
                              AudioSettings.bufferSize = 0;
                              AudioSettings.pauseBriefly();
                              if(AudioSettings.checkStreams()) {
                                 break matched;
                              }
                           }

                           AudioSettings.deviceController.setVolumeLevel((progressStep + 3) * 100.0D / totalSteps);
                           if(AudioSettings.verifyFrames(new SwipeDecoder(silence, AudioSettings.sampleRate, diffProfile, 34), samples)) {
                              AudioSettings.streamMode = diffProfile;
                              AudioSettings.bufferSize = 34;
                              AudioSettings.pauseBriefly();
                              if(AudioSettings.checkStreams()) {
                                 break matched;
                              }
                           }

                           progressStep += 4;
                           AudioSettings.deviceController.setVolumeLevel(progressStep * 100.0D / totalSteps);
                           if(AudioSettings.interrupted) {
                              AudioSettings.running = false;
                              AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                              AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                              return;
                           }
                        } else {
                           progressStep = nextStep;
                        }

                        ++rateIndex;
                        continue;
                     }

                     AudioSettings.audioDriver.drainSamples();
                  }

                  found = true;
                  break searchLoop;
               }
            }

            AudioSettings.format += 2;
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         if(!found) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.PHONE_NOT_SUPPORTED);
            return;
         }

         AudioSettings.deviceController.setVolumeLevel(volumeStart * 100.0D / totalSteps);
         AudioSettings.scale = volumeSteps[0];
         int levelStep = volumeStart;
         int levelIndex = 0;
         int[] levels;
         boolean tuned;

         while(true) {
            levels = AudioSettings.levels;
            if(levelIndex >= levels.length) {
               tuned = false;
               break;
            }

            AudioSettings.latency = levels[levelIndex];
            if(AudioSettings.interrupted) {
               AudioSettings.running = false;
               AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
               AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
               return;
            }

            if(AudioSettings.checkStreams()) {
               tuned = true;
               break;
            }

            if(AudioSettings.interrupted) {
               AudioSettings.running = false;
               AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
               AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
               return;
            }

            ++levelStep;
            AudioSettings.deviceController.setVolumeLevel(levelStep * 100.0D / totalSteps);
            ++levelIndex;
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         if(!tuned) {
            int scaleStep = levels.length + volumeStart;
            AudioSettings.deviceController.setVolumeLevel(scaleStep * 100.0D / totalSteps);
            AudioSettings.latency = levels[0];

            for(int scaleIndex = 0; scaleIndex < volumeSteps.length; ++scaleIndex) {
               AudioSettings.scale = volumeSteps[scaleIndex];
               if(AudioSettings.interrupted) {
                  AudioSettings.running = false;
                  AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                  AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                  return;
               }

               if(AudioSettings.checkStreams()) {
                  tuned = true;
                  break;
               }

               ++scaleStep;
               AudioSettings.deviceController.setVolumeLevel(scaleStep * 100.0D / totalSteps);
               if(AudioSettings.interrupted) {
                  AudioSettings.running = false;
                  AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                  AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                  return;
               }
            }
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         if(!tuned) {
            int pairStep = volumeSteps.length * 2 + volumeStart;
            AudioSettings.deviceController.setVolumeLevel(pairStep * 100.0D / totalSteps);
            int pairIndex = 0;

            while(true) {
               int[] currentLevels = AudioSettings.levels;
               if(pairIndex >= currentLevels.length) {
                  break;
               }

               AudioSettings.scale = volumeSteps[pairIndex];
               AudioSettings.latency = currentLevels[pairIndex];
               if(AudioSettings.interrupted) {
                  AudioSettings.running = false;
                  AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                  AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                  return;
               }

               if(AudioSettings.checkStreams()) {
                  tuned = true;
                  break;
               }

               ++pairStep;
               AudioSettings.deviceController.setVolumeLevel(pairStep * 100.0D / totalSteps);
               if(AudioSettings.interrupted) {
                  AudioSettings.running = false;
                  AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                  AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                  return;
               }

               ++pairIndex;
            }
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         if(!tuned) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.PHONE_NOT_SUPPORTED);
            return;
         }

         byte[] response = DeviceController.response;
         byte[] magicBytes = CodecUtil.MAGIC_BYTES;
         frameSizeSearch: {
            if(AudioSettings.compareVersion(response, ProtocolUtils.hexToBytes("070963")) >= 0) {
               AudioSettings.deviceController.setVolumeLevel(versionStart * 100.0D / totalSteps);
               try {
                  Thread.sleep(1000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               AudioSettings.rate = 11025.0D;
               int previousFormat = AudioSettings.format;
               AudioSettings.format = 0;

               while(AudioSettings.format < 5) {
                  AudioSettings.adjustVolume();

                  for(int sizeIndex = 0; sizeIndex < frameSizes.length; ++sizeIndex) {
                     AudioSettings.frameSize = frameSizes[sizeIndex];
                     if(AudioSettings.checkStreams()) {
                        break frameSizeSearch;
                     }

                     if(AudioSettings.interrupted) {
                        AudioSettings.running = false;
                        AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                        AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                        return;
                     }

                     ++versionStart;
                     AudioSettings.deviceController.setVolumeLevel(versionStart * 100.0D / totalSteps);
                  }

                  AudioSettings.format += 2;
               }

               AudioSettings.frameSize = 0;
               AudioSettings.rate = 3000.0D;
               AudioSettings.format = previousFormat;
               AudioSettings.adjustVolume();
            }
         }

         AudioSettings.sampleRate = 4000;
         AudioProfile currentProfile = AudioSettings.streamMode;
         AudioProfile diff2k = AudioProfile.DiffNew2K;
         if(currentProfile == diff2k) {
            AudioSettings.streamMode = AudioProfile.DiffNew4K;
         }

         AudioSettings.updateMode();
         AudioSettings.pauseBriefly();
         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         AudioSettings.deviceController.setVolumeLevel(finalStep * 100.0D / totalSteps);
         if(!AudioSettings.checkStreams()) {
            if(AudioSettings.streamMode == AudioProfile.DiffNew4K) {
               AudioSettings.streamMode = diff2k;
            }

            AudioSettings.sampleRate = 2000;
            AudioSettings.updateMode();
            AudioSettings.pauseBriefly();
            if(AudioSettings.interrupted) {
               AudioSettings.running = false;
               AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
               AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
               return;
            }

            AudioSettings.deviceController.setVolumeLevel((finalStep + 1) * 100.0D / totalSteps);
         } else {
            AudioSettings.deviceController.setVolumeLevel((finalStep + 1) * 100.0D / totalSteps);
            if(AudioSettings.compareVersion(DeviceController.response, ProtocolUtils.hexToBytes("070963")) >= 0) {
               AudioProfile previousProfile = AudioSettings.streamMode;
               AudioSettings.streamMode = AudioProfile.NORMAL;
               AudioSettings.sampleRate = 7350;
               AudioSettings.pauseBriefly();
               AudioSettings.updateMode();
               if(AudioSettings.interrupted) {
                  AudioSettings.running = false;
                  AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
                  AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
                  return;
               }

               if(!AudioSettings.checkStreams()) {
                  AudioSettings.streamMode = previousProfile;
                  AudioSettings.sampleRate = 4000;
                  AudioSettings.updateMode();
                  AudioSettings.pauseBriefly();
               }
            }
         }

         if(AudioSettings.interrupted) {
            AudioSettings.running = false;
            AudioSettings.applyConfig(oldSeeking, oldRate, oldFrameSize, oldFormat, oldSpecial, oldScale, oldLatency, oldSampleRate, oldHighRate, oldStreamMode, oldBufferSize, oldFrameCount);
            AudioSettings.deviceController.handleInput(InterruptReason.INTERRUPTED);
            return;
         }

         AudioSettings.deviceController.setVolumeLevel(100.0D * totalSteps / totalSteps);
         byte[] nonce = new byte[8];
         (new SecureRandom()).nextBytes(nonce);
         StringBuilder builder = new StringBuilder();
         builder.append(AudioSettings.seeking ? "1," : "0,")
               .append(AudioSettings.format).append(",")
               .append(AudioSettings.highRate ? "1," : "0,")
               .append(AudioSettings.frameCount).append(",")
               .append(AudioSettings.scale).append(",")
               .append(AudioSettings.latency).append(",")
               .append(AudioSettings.rate).append(",")
               .append(AudioSettings.frameSize).append(",")
               .append(AudioSettings.sampleRate).append(",")
               .append(AudioSettings.streamMode).append(",")
               .append(AudioSettings.bufferSize).append(",")
               .append(Build.MANUFACTURER).append(",")
               .append(Build.MODEL).append(",")
               .append(Build.VERSION.RELEASE).append(",")
               .append("emvswipeapi-android-2.13.1-beta3 Build : 1140 (FendeLio 1.0.0-beta99 Build : 1197),");
         Object lock = DeviceController.lock;
         String info = builder.toString();
         byte[] infoBytes = new byte[info.length() + 8];
         System.arraycopy(nonce, 0, infoBytes, 0, 8);
         System.arraycopy(info.getBytes(), 0, infoBytes, 8, info.length());
         String paddedHex = ProtocolUtils.bytesToHex(infoBytes);
         int padCount = 8 - paddedHex.length() % 16 / 2;

         for(int padIndex = 0; padIndex < padCount; ++padIndex) {
            paddedHex = paddedHex + "0" + padCount;
         }

         // The key is assembled from three 8-byte shares, each unmasked by XOR
         byte[] firstShare = Checksum.firstKeyShare;
         byte[] firstMask = AudioSettings.keyBytes;
         byte[] secondShare = FixedCommandFrame.TAG_BYTES_2;
         byte[] secondMask = Checksum.secondKeyShare;
         byte[] thirdShare = Packet.PREFIX_BYTES;
         byte[] thirdMask = ApduCommand.SEED_BYTES;
         byte[] keyMaterial = new byte[]{
               (byte)(firstShare[0] ^ firstMask[0]), (byte)(firstShare[1] ^ firstMask[1]), (byte)(firstShare[2] ^ firstMask[2]), (byte)(firstShare[3] ^ firstMask[3]),
               (byte)(firstShare[4] ^ firstMask[4]), (byte)(firstShare[5] ^ firstMask[5]), (byte)(firstShare[6] ^ firstMask[6]), (byte)(firstShare[7] ^ firstMask[7]),
               (byte)(secondShare[0] ^ secondMask[0]), (byte)(secondShare[1] ^ secondMask[1]), (byte)(secondShare[2] ^ secondMask[2]), (byte)(secondShare[3] ^ secondMask[3]),
               (byte)(secondShare[4] ^ secondMask[4]), (byte)(secondShare[5] ^ secondMask[5]), (byte)(secondShare[6] ^ secondMask[6]), (byte)(secondShare[7] ^ secondMask[7]),
               (byte)(thirdShare[0] ^ thirdMask[0]), (byte)(thirdShare[1] ^ thirdMask[1]), (byte)(thirdShare[2] ^ thirdMask[2]), (byte)(thirdShare[3] ^ thirdMask[3]),
               (byte)(thirdShare[4] ^ thirdMask[4]), (byte)(thirdShare[5] ^ thirdMask[5]), (byte)(thirdShare[6] ^ thirdMask[6]), (byte)(thirdShare[7] ^ thirdMask[7])};
         String keyHex = ProtocolUtils.bytesToHex(keyMaterial);
         byte[] plainBytes = Checksum.decode(paddedHex);
         byte[] keyBytes = Checksum.decode(keyHex);
         byte[] transformation = new byte[21];
         byte[] prefix = DeviceMessageHandler.labelBytes;
         System.arraycopy(prefix, 0, transformation, 0, 8);
         System.arraycopy(DeviceController.marker, 0, transformation, 8, 7);
         System.arraycopy(ToneTransmitter.ACK_MARKER, 0, transformation, 15, 6);
         byte[] keyAlgorithm = new byte[7];
         System.arraycopy(prefix, 0, keyAlgorithm, 0, 6);
         SecretKeySpec keySpec = new SecretKeySpec(Checksum.expandKey(keyBytes), new String(keyAlgorithm));

         byte[] encrypted;
         try {
            Cipher cipher = Cipher.getInstance(new String(transformation));
            cipher.init(1, keySpec);
            encrypted = new byte[plainBytes.length];
            byte[] block = new byte[8];
            byte[] chain = new byte[8];

            // Chain the 8-byte blocks by hand, starting from a zero vector
            for(int offset = 0; offset < plainBytes.length; offset += 8) {
               for(int i = 0; i < 8; ++i) {
                  block[i] = (byte)(plainBytes[offset + i] ^ chain[i]);
               }

               chain = cipher.doFinal(block);

               for(int i = 0; i < 8; ++i) {
                  encrypted[offset + i] = chain[i];
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
         }

         String result = Checksum.encode(encrypted);
         AudioSettings.seekingSaved = AudioSettings.seeking;
         AudioSettings.rateSaved = AudioSettings.rate;
         AudioSettings.frameSizeSaved = AudioSettings.frameSize;
         AudioSettings.formatSaved = AudioSettings.format;
         AudioSettings.specialSaved = AudioSettings.special;
         AudioSettings.scaleSaved = AudioSettings.scale;
         AudioSettings.latencySaved = AudioSettings.latency;
         AudioSettings.sampleRateSaved = AudioSettings.sampleRate;
         AudioSettings.highRateSaved = AudioSettings.highRate;
         AudioSettings.streamModeSaved = AudioSettings.streamMode;
         AudioSettings.bufferSizeSaved = AudioSettings.bufferSize;
         AudioSettings.frameCountSaved = AudioSettings.frameCount;
         AudioSettings.running = false;
         AudioSettings.calibrated = true;
         AudioSettings.resultText = result;
         DeviceController.postStatus(result, false);
         return;
      }
      case 22:
         DeviceController.pinHandler.onCommandComplete();
         return;
      case 23:
         if(!this.controller.waitForResponse()) {
            return;
         }

         if(DeviceController.isSessionActive) {
            DeviceController.emvSession.stopSession();
            return;
         }

         if(!DeviceController.sendCommand(new ApduCommand((byte)6, new byte[]{0}))) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
            return;
         }

         return;
      case 24:
         if(!this.controller.waitForResponse()) {
            return;
         }

         DeviceController.sendCommand(new ApduCommand((byte)4, DeviceController.buildPacket()));
         DeviceController.amountText = "0";
         DeviceController.feeText = "0";
         DeviceController.transactionType = null;
         DeviceController.currencyCode = "";
         DeviceController.isUsbMode = false;
         return;
      case 25:
         DeviceController.pinHandler.onReadData();
         return;
      case 26:
         DeviceController.pinHandler.onRequestPinEntry();
         return;
      case 27:
         DeviceController.pinHandler.onFlush();
         return;
      default:
         DeviceController.pinHandler.onAudioEvent();
      }
   }
}
