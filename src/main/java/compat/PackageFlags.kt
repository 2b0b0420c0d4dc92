package compat

import android.content.pm.PackageManager

/** PackageManager's flag objects for the lookups whose int forms use 0 and GET_META_DATA. */
object PackageFlags {
    fun packageInfoFlags(): PackageManager.PackageInfoFlags = PackageManager.PackageInfoFlags.of(0)

    fun applicationInfoFlags(): PackageManager.ApplicationInfoFlags =
        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
}
