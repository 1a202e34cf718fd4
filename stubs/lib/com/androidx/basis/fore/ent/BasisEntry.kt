// Stand-in for the ad aggregator SDK (com.androidx.basis.fore.ent): BasisEntry, one ad slot.
package com.androidx.basis.fore.ent

class BasisEntry(val pid: String)
