package com.sysalor.editor.viewmodel.dynamic

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.repository.dynamic.MusicRepository
import com.sysalor.editor.repository.material.BaseMaterial

import ff.l_2

import hf.a_2

class MusicViewModel(application: Application) : AndroidViewModel(application) {
    fun getMusicMaterialList(sampleCode: Int): l_2<List<BaseMaterial>> {
        // The category tag is fixed, so only sampleCode changes which background music materials
        // are requested.
        return MusicRepository.getInstance().getBgmMusicMaterialList(sampleCode, "animate_bgm_2022")
    }

    fun downloadMusic(materialDataItemBean: MaterialDataItemBean, prefix: String): l_2<Int> {
        return MusicRepository.getInstance().downloadMusicMaterial(materialDataItemBean, prefix)
                .a0(qf.a_2.b())
                .M(a_2.a())
    }
}
