/*
 * A weak reference that also points to another such reference, so weakly held objects can form a
 * singly linked chain whose links are registered with a reference queue.
 */
package com.dorvevik.pm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class LinkedWeakRef extends WeakReference
{
  protected LinkedWeakRef next;

  protected LinkedWeakRef(final Object obj, final LinkedWeakRef _next,
      final ReferenceQueue _queue)
  {

    super(obj, _queue);
    this.next = _next;
  }

  protected LinkedWeakRef(final Object obj, final ReferenceQueue _queue)
  {
    this(obj, null, _queue);
  }

}
