/*
 * Stand-in for Facebook Audience Network (an ad service), which can't be had here: a load answers on the main looper,
 * with content made from the request, or the error callback for an empty placement id; show reports display, then
 * completion and dismissal; a click is reported only when a view the app registered is clicked. Views are blank.
 * Only the members this tree calls.
 */
package com.facebook.ads;

public interface Ad {
}
