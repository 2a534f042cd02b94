package com.sysalor.aiservice.repository.multipart;

import com.sysalor.aiservice.api.AiFunAction;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * The parts one AI job uploads (image, file name, decrypt, sign ...), added by the repositories
 * after ServiceConfigs' public parameters. Written in Java so that Kotlin callers may use both
 * getMultipartBodyParts() and the property form multipartBodyParts.
 */
public interface Multipart {
    /** The function the parts are for (it selects the signing and the polling). */
    AiFunAction aiFunType();

    List<MultipartBody.Part> getMultipartBodyParts();
}
