/*
 * Picks an ad unit ID string at random for one of four ad types. The constants KP, XXL, BANNER and
 * JL are the type codes that getGGId takes, and each code selects its own fixed five-entry list.
 */
package com.xy.aotaiyd.utils

class CsjUtil {

    companion object {

        const val KP = 1

        const val XXL = 2

        const val BANNER = 3

        const val JL = 4

        private val kpIdList = arrayListOf(
            "CSJ_KP_ID_1",
            "CSJ_KP_ID_2",
            "CSJ_KP_ID_3",
            "CSJ_KP_ID_4",
            "CSJ_KP_ID_5"
        )

        private val xxlIdList = arrayListOf(
            "CSJ_XXL_ID_1",
            "CSJ_XXL_ID_2",
            "CSJ_XXL_ID_3",
            "CSJ_XXL_ID_4",
            "CSJ_XXL_ID_5"
        )

        private val bannerIdList = arrayListOf(
            "CSJ_BANNER_ID_1",
            "CSJ_BANNER_ID_2",
            "CSJ_BANNER_ID_3",
            "CSJ_BANNER_ID_4",
            "CSJ_BANNER_ID_5"
        )

        private val jlIdList = arrayListOf(
            "CSJ_JL_ID_1",
            "CSJ_JL_ID_2",
            "CSJ_JL_ID_3",
            "CSJ_JL_ID_4",
            "CSJ_JL_ID_5"
        )

        /**
         * Each call draws independently and uniformly from the matching list. Any code other than
         * 1 to 4 returns an empty string.
         */
        fun getGGId(type: Int): String {
            return when(type) {
                KP -> {
                    // (0 until size).random() yields an index from 0 to size-1, which is 0 to 4
                    // for five entries. Lists can grow or shrink without other changes.
                    kpIdList[(0 until kpIdList.size).random()]
                }

                XXL -> {
                    xxlIdList[(0 until xxlIdList.size).random()]
                }

                BANNER -> {
                    bannerIdList[(0 until bannerIdList.size).random()]
                }

                JL -> {
                    jlIdList[(0 until jlIdList.size).random()]
                }

                else -> {
                    ""
                }
            }
        }

    }

}
