/*
 * Decides whether a latitude/longitude point lies inside the closed polygon in mLocationList by
 * counting edge crossings with the even-odd rule. isLocationInChina walks each edge once, pairing
 * each vertex with the previous one, and flips a flag whenever an edge crosses the point's
 * longitude south of the point.
 */
package com.ixdevia.base.framework.dsUtils

object LocationJudge{
    // Boundary polygon as (latitude, longitude); the last point closes the ring
    var mLocationList = listOf<Pair<Double, Double>>(
            49.150669 to 87.415081,
            48.366450179 to 85.75270853,
            47.0253058185 to 85.3847443554,
            45.240655 to 82.5214,
            44.8957121295 to 79.9392351487,
            43.1166843846 to 80.6751253982,
            41.870169 to 79.688216,
            39.289619 to 73.617108,
            34.230343 to 78.91553,
            31.023886 to 79.062708,
            27.99898 to 88.702892,
            27.179359 to 88.997248,
            28.096917 to 89.73314,
            26.91578 to 92.161583,
            28.194764 to 96.098605,
            27.409476 to 98.674227,
            23.90855 to 97.570389,
            24.077583 to 98.78461,
            22.137564 to 99.189351,
            21.139895 to 101.764972,
            22.274622 to 101.728178,
            23.264194 to 105.370843,
            22.71912 to 106.695448,
            21.9945711661 to 106.7256731791,
            21.484705 to 108.020053,
            20.447844 to 109.381453,
            18.668985 to 108.240821,
            17.401734 to 109.933372,
            19.508567 to 111.405156,
            21.2716775175 to 111.2514995205,
            21.9936323233 to 113.4625292629,
            22.1818312942 to 113.4258358111,
            22.2249729295 to 113.5913115,
            22.4501912753 to 113.894684449,
            22.5959159322 to 114.3623797842,
            22.433461 to 114.519474,
            22.9680954377 to 116.8326939975,
            25.378822 to 119.966798,
            28.3261276204 to 121.7724402562,
            31.988361 to 123.880823,
            39.87597 to 124.469537,
            41.735089 to 126.953172,
            41.514216 to 128.314572,
            42.984208179 to 131.0676468344,
            45.269081 to 131.846853,
            45.060837 to 133.061074,
            48.448026 to 135.011188,
            48.00548 to 131.66288,
            50.227074 to 127.689064,
            53.351607 to 125.371004,
            53.417604 to 119.925404,
            47.559081 to 115.142107,
            47.133937 to 119.115923,
            44.825646 to 111.278675,
            42.529356 to 109.254972,
            43.259816 to 97.296729,
            45.424762 to 90.968059,
            47.807557 to 90.673702,
            49.150669 to 87.415081)

    /**
     * An empty list returns false because the subSize guard skips the loop. The first vertex is
     * repeated at the end, so the opening edge pairs two equal points, fails the longitude test,
     * and closes the ring only once.
     */
    fun isLocationInChina(latitude: Double, longitude: Double): Boolean {
        val locationPot = latitude to longitude
        var res = false
        val subSize = mLocationList.size
        if (subSize - 1 >= 0) {
            var j = subSize - 1
            for (i in 0 until subSize) {
                val pointA = mLocationList[i]
                val pointB = mLocationList[j]

                // This half-open test counts an edge only when one vertex's longitude is strictly
                // below the point's and the other's is at or above it. A vertex exactly on that
                // longitude is therefore counted for just one of its edges, and an edge with equal
                // longitudes never passes, so the divisor below is never zero.
                if (pointA.second < locationPot.second && pointB.second >= locationPot.second
                        || pointB.second < locationPot.second && pointA.second >= locationPot.second) {
                    // If both vertices lie north of the point, the crossing cannot be south of it,
                    // so the interpolation is skipped.
                    if (pointA.first <= locationPot.first || pointB.first <= locationPot.first) {
                        // This interpolates the edge's latitude at the point's longitude. For
                        // example, edge (20,100)-(30,110) with point (28,105) gives 20 + 5/10*10 =
                        // 25, which is below 28, so the flag flips.
                        res = res xor ((pointA.first + (locationPot.second - pointA.second)
                                / (pointB.second - pointA.second) * (pointB.first - pointA.first))
                                < locationPot.first)
                    }
                }
                j = i
            }
        }
        return res
    }
}
