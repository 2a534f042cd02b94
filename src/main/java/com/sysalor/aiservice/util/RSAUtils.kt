/*
 * Loads an RSA public key from Base64 text and encrypts data of any length by cutting it into
 * blocks that each fit one PKCS#1 operation.
 */
package com.sysalor.aiservice.util

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtils {
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /** A public key from its Base64 X.509 form. */
    fun loadPublicKey(publicKey: String): PublicKey {
        val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
    }

    /** Encrypts with the public key, block by block (key size in bytes less 11 per block). */
    fun encryptData(data: ByteArray, publicKey: PublicKey): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Key size in bytes from the modulus; a key that is not an RSAPublicKey is taken as 1024
        // bits.
        val keyBytes = ((publicKey as? RSAPublicKey)?.modulus?.bitLength() ?: 1024) / 8
        // PKCS#1 v1.5 padding costs 11 bytes per block: a 2048-bit key gives 256 - 11 = 245, so
        // 600 bytes become blocks of 245, 245 and 110, and the output is 3 x 256 = 768 bytes.
        val blockSize = keyBytes - 11
        val out = ByteArrayOutputStream()
        var offset = 0
        // Empty data skips the loop and returns an empty array.
        while (offset < data.size) {
            val length = minOf(blockSize, data.size - offset)
            out.write(cipher.doFinal(data, offset, length))
            offset += length
        }
        return out.toByteArray()
    }
}
