/*
 * Computes a 20-byte SHA-1 digest of a byte array. Each call to digest resets hashState from
 * initialHash, and pad extends the input with the 0x80 marker, zeros and the bit length to a
 * multiple of 64 bytes. Each 64-byte block is then loaded as 16 big-endian words into schedule,
 * and processBlock mixes it into hashState. Both arrays are instance fields shared by every call
 * on one object, and the final hashState is written out big-endian.
 */
package com.mellerex.efilm.util;

public class Sha1Digest {
	
	
	/**
	 * Holds the five running 32-bit chaining words, which become the output after the last block.
	 */
	private int[] hashState = new int[5];

    // Message schedule
    private int[] schedule = new int[80];

	/**
	 * Holds the starting values that are copied into hashState at the start of each message, so
	 * one instance can hash several messages in turn.
	 */
	private final int[] initialHash = { 1732584193,
	         -271733879, -1732584194, 271733878,
	            -1009589776
	        };

	private int rotateLeft(int x, int n) {
			    // Only ever called with n of 1, 5 or 30. The unsigned shift brings the high bits
			    // back in at the low end.
			    return (x << n) | (x >>> 32 - n);
			}
	
	private int ch(int x, int y, int z) {
		return (x & y) | (~x & z);
	}

	private int parity(int x, int y, int z) {
		return (x ^ y ^ z);
	}

	private int majority(int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}

	/**
	 * Reads big-endian, so the bytes 0x01 0x02 0x03 0x04 give 0x01020304. Masking with 0xff stops
	 * negative bytes from being sign-extended.
	 */
	private int readInt(byte[] b, int offset) {
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
				| ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	

	private void writeInt(int value, byte[] b, int offset) {
        b[offset] = (byte)(value >>> 24);
        b[offset + 1] = (byte)(value >>> 16);
        b[offset + 2] = (byte)(value >>> 8);
        b[offset + 3] = (byte)value;
    }

	private byte[] pad( byte[] in) {
		int mLen = in.length; // Message length
		int padding; // Length of padding
		// Chooses the number of zeros so that length + 1 + padding + 8 is a multiple of 64. A
		// 3-byte input gets padding 52 and fits one 64-byte block. A 56-byte input leaves no room
		// for the length, so padding 63 gives 128 bytes. An empty input still produces one block.
		if (((mLen) % 64) < 56) {
			padding = 55 - ((mLen) % 64);
		} else {
			padding = 64 + 55 - ((mLen) % 64);
		}

		// 0x80 marker byte, zero padding and the 8-byte length
		byte[] messageBlock = new byte[mLen + 1 + padding + 8];

		// Copy the message
		System.arraycopy(in, 0, messageBlock, 0, mLen);

		// Padding
		int pos = mLen;
		messageBlock[pos++] = (byte) 0x80;
		for (int i = 0; i < padding; i++) {
			messageBlock[pos++] = 0;
		}
		// Message length in bits, big-endian
		long longLength = in.length * 8L;
		messageBlock[pos++] = (byte) (longLength >> 56);
		messageBlock[pos++] = (byte) ((longLength >> 48) & 0xFF);
		messageBlock[pos++] = (byte) ((longLength >> 40) & 0xFF);
		messageBlock[pos++] = (byte) ((longLength >> 32) & 0xFF);
		messageBlock[pos++] = (byte) ((longLength >> 24) & 0xFF);
		messageBlock[pos++] = (byte) ((longLength >> 16) & 0xFF);
		messageBlock[pos++] = (byte) ((longLength >> 8) & 0xFF);
		messageBlock[pos++] = (byte) ((longLength >> 0) & 0xFF);

		return messageBlock;
	}

	private void processBlock() {
		// Expand the 16 word block into 80 words
		int t = 0;
		// Needs schedule[0..15] to be filled by processMessage first. Each later word folds in
		// four earlier ones.
		for (t = 16; t <= 79; t++) {
			schedule[t] = rotateLeft(schedule[t - 3] ^ schedule[t - 8]
						^ schedule[t - 14] ^ schedule[t - 16] , 1);
		}

		// Initialise the five working variables
		int[] workingState = new int[5];

		for (t = 0; t < workingState.length; t++) {
			workingState[t] = hashState[t];
		}
		// Run the 80 rounds
		for (t = 0; t <= 19; t++) {
			// Each 20-round stage uses its own mixing function and constant. Int addition wraps on
			// overflow, which gives the mod 2^32 sums the rounds rely on.
			int T = rotateLeft(workingState[0], 5)
					+ ch(workingState[1], workingState[2], workingState[3])
					+ workingState[4] + schedule[t] + 0x5a827999;

			workingState[4] = workingState[3];
			workingState[3] = workingState[2];
			workingState[2] = rotateLeft(workingState[1], 30);
			workingState[1] = workingState[0];
			workingState[0] = T;
		}
		for (t = 20; t <= 39; t++) {
			int T = rotateLeft(workingState[0], 5)
					+ parity(workingState[1], workingState[2], workingState[3])
					+ workingState[4] + schedule[t] + 0x6ed9eba1;

			workingState[4] = workingState[3];
			workingState[3] = workingState[2];
			workingState[2] = rotateLeft(workingState[1], 30);
			workingState[1] = workingState[0];
			workingState[0] = T;
		}
		for (t = 40; t <= 59; t++) {
			int T = rotateLeft(workingState[0], 5)
					+ majority(workingState[1], workingState[2], workingState[3])
					+ workingState[4] + schedule[t] + 0x8f1bbcdc;

			workingState[4] = workingState[3];
			workingState[3] = workingState[2];
			workingState[2] = rotateLeft(workingState[1], 30);
			workingState[1] = workingState[0];
			workingState[0] = T;
		}
		for (t = 60; t <= 79; t++) {
			int T = rotateLeft(workingState[0], 5)
					+ parity(workingState[1], workingState[2], workingState[3])
					+ workingState[4] + schedule[t] + 0xca62c1d6;

			workingState[4] = workingState[3];
			workingState[3] = workingState[2];
			workingState[2] = rotateLeft(workingState[1], 30);
			workingState[1] = workingState[0];
			workingState[0] = T;
		}

		// Add the working variables back into the hashState
		for (t = 0; t < workingState.length; t++) {
			hashState[t] = hashState[t] + workingState[t];
		}
		
    
		 // Clears the schedule after each block; processMessage refills words 0 to 15 before the
		 // next call.
		 for (int i = 0; i < schedule.length; ++i) schedule[ i ]=0;
		
	}

	private int processMessage (byte[] in ){
		System.arraycopy(initialHash, 0, hashState, 0, initialHash.length);
		byte[] messageBlock = pad(in);
		int opLen = messageBlock.length / 64;
		// Process each block
		for (int blockNumber = 0; blockNumber < opLen; blockNumber++) {
			for (int t = 0; t < 16; t++) {
				schedule[t]  = readInt(messageBlock ,blockNumber *  64 + t * 4);
				
			}

			processBlock();
		}
		return 20;
	}
	
	public byte[] digest(byte[] in) {
		processMessage(in);
		byte[] output = new byte[20];
		for (int i = 0 ;i < hashState.length; i++){
			writeInt(hashState[i] , output , i * 4);
		}
		
		return output;
	}

}
