/*
 * Picks a Long ad ID at random for one of three ad types, in the same way as CsjUtil. Here JL is
 * 3, whereas in CsjUtil 3 means BANNER and JL is 4, so the type codes of the two classes are not
 * interchangeable.
 */
package com.xy.aotaiyd.utils

class KsUtil {

    companion object {

        const val KP = 1

        const val XXL = 2

        const val JL = 3

        private val kpIdList = arrayListOf(
            1000000001L,
            1000000002L,
            1000000003L,
            1000000004L,
            1000000005L
        )

        private val xxlIdList = arrayListOf(
            2000000001L,
            2000000002L,
            2000000003L,
            2000000004L,
            2000000005L
        )


        private val jlIdList = arrayListOf(
            3000000001L,
            3000000002L,
            3000000003L,
            3000000004L,
            3000000005L
        )

        fun getGGId(type: Int): Long {
            return when(type) {
                KP -> {
                    kpIdList[(0 until kpIdList.size).random()]
                }

                XXL -> {
                    xxlIdList[(0 until xxlIdList.size).random()]
                }

                JL -> {
                    jlIdList[(0 until jlIdList.size).random()]
                }

                else -> {
                    // The literal takes the Long result type, so an unknown type code yields 0L.
                    0
                }
            }
        }

    }

}
