package com.dalsaDex.Quran.mp3.full;

import android.app.Activity;

/**
 * Decides once per instance whether to use home-as-up and returns the cached answer on later
 * calls, whatever arguments they pass.
 */
public final class HomeAsUpHelper
{
    private boolean useHomeAsUp;
    private boolean checked;
    
    public final boolean shouldUseHomeAsUp(Activity activity, String s)
    {
        if(!checked) {
            String message = "shouldUseHomeAsUp called from " + activity;
            boolean flag;
            // Any s other than "none", null included, gives true without looking up a parent; only
            // "none" makes the answer depend on getParentActivityName.
            if(!"none".equals(s) || ActionBarHelper.getParentActivityName(activity) != null)
                flag = true;
            else
                flag = false;
            useHomeAsUp = flag;
            checked = true;
        }
        return useHomeAsUp;
    }
  
}
