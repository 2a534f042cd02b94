/*
 * Tells a RecyclerView DiffUtil how to compare material center entries, judging content only by
 * the first material's picture.
 */
package material.diff

import androidx.recyclerview.widget.DiffUtil

import com.sysalor.material.bean.MaterialCenterMutipleEntity

class MaterialCenterDiffCallback :
    DiffUtil.ItemCallback<MaterialCenterMutipleEntity>() {
    override fun areItemsTheSame(
        oldItem: MaterialCenterMutipleEntity,
        newItem: MaterialCenterMutipleEntity
    ): Boolean {
        // Returning false for every pair makes DiffUtil treat each new item as different from each
        // old one.
        return false
    }

    override fun areContentsTheSame(
        oldItem: MaterialCenterMutipleEntity,
        newItem: MaterialCenterMutipleEntity
    ): Boolean {
        // Kotlin's nullable equals counts two null picture chains as equal. An empty materialBeans
        // list throws IndexOutOfBoundsException from get(0).
        return oldItem.materialPackageBean?.materialBeans?.get(0)?.pic
            .equals(
                newItem.materialPackageBean?.materialBeans?.get(0)?.pic
            )
    }
}
