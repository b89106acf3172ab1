package com.lorrirex.common.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CipherTest {

	@Test
	public void aesRoundTripAndWrongKeyRefused() throws Exception {
		String plain = "{\"userId\":\"u1\",\"name\":\"车主\"}";
		String secret = new AESCipher("0123456789abcdef", false).encrypt(plain);
		assertNotEquals(plain, secret);
		assertEquals(plain, new AESCipher("0123456789abcdef", false).decrypt(secret));
		String wrong;
		try {
			wrong = new AESCipher("fedcba9876543210", false).decrypt(secret);
		} catch (javax.crypto.BadPaddingException e) {
			wrong = null;
		}
		assertNotEquals(plain, wrong);
	}
}
