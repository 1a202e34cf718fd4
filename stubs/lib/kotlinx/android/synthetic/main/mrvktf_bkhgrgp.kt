// Stands in for the Kotlin Android Extensions synthetic view properties of layout mrvktf_bkhgrgp.
package kotlinx.android.synthetic.main.mrvktf_bkhgrgp

import android.app.Activity
import android.widget.RelativeLayout
import com.countup.widget.CountUpTextView
import com.cq.magnifyi.unsmooth.R

val Activity.wpea_jtihw_eyuon_ydeo: RelativeLayout get() = findViewById(R.id.wpea_jtihw_eyuon_ydeo)
val Activity.gshl_hqdx_mjeiry: CountUpTextView get() = findViewById(R.id.gshl_hqdx_mjeiry)
