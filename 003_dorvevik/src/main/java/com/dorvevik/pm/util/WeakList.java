/*
 * An insertion-ordered list that holds its elements through weak references, so an element drops
 * out once nothing else reaches it. Nodes form a singly linked chain from head to tail, and each
 * node is a weak reference registered with queue. addElement, clear, contains, removeElement and
 * validate drain the queue through removeGCdReferences, which unlinks each polled node via
 * p_remove, while compact unlinks nodes with a cleared referent by walking the list. Elements are
 * matched by identity.
 */
package com.dorvevik.pm.util;

import com.dorvevik.db.ObjyRuntimeException;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;


public class WeakList
{
  /**
   * head and tail are both null for an empty list; otherwise tail is the last node and its next is
   * null.
   */
  private LinkedWeakRef head=null;
  private LinkedWeakRef tail=null;
  
  private ReferenceQueue queue = new ReferenceQueue(); 

  
  public final synchronized void addElement(Object obj)
  {
  removeGCdReferences();
    
  // An empty list is recognised by a null tail, and the first node becomes both ends.
  if (tail==null)
    tail=head=new LinkedWeakRef(obj, queue);
  else
    {
    tail.next = new LinkedWeakRef(obj, queue);
    tail = tail.next;
    }
  }
  

  
  public synchronized void clear()
  {
  removeGCdReferences();	
  // Dropped nodes are not cleared, so any of them enqueued later are polled and found nowhere in
  // the list.
  tail=null;
  head=null;
  }
  
  
  // unlinks references whose referent has been collected and returns how many were dropped
  public final synchronized int compact()
  {
  int count = 0;
  LinkedWeakRef r = head;
  LinkedWeakRef prev = null;
  
  while (r!=null)
    {
    Object obj = r.get();
    
    if (obj==null)
      {
      count++;
      
      
	  // Removing the head keeps prev null, so the next node is tested as the new head. In [A
	  // collected, B], head moves to B and 1 is returned; in [A, B collected], A.next becomes null
	  // and tail moves back to A.
	  if (r==head)
        {
        head=r.next;

        if (head==null)
          {
          tail=null;
          return count;
          }
        }
      else
        { 
	    prev.next = r.next;
        if (r==tail)
          tail=prev;
        }
      }
    else
      prev=r;
      
    r=r.next;
    }
	  
  return count;
  }
  
  
  public final synchronized boolean contains(Object elem)
  {
  removeGCdReferences();
  LinkedWeakRef r = head;
  
  while (r!=null)
    {	
    // Identity match, so equal but distinct objects are not found.
    if (r.get()==elem)
      return true;
    
    r=r.next;
    }
  
  return false;
  }
  
  
  public Enumeration elements()
  {
    return new WeakListEnumerator(head);
  }

  private synchronized Object p_remove(Object ref)
  {

    LinkedWeakRef weakref = (LinkedWeakRef) ref;

    LinkedWeakRef r = head;
    LinkedWeakRef prev = null;
      
      
    while (r!=null)
      {
      if (r==weakref)
        {
        if (r==head)
          {
          head=r.next;
          if (head==null)
            tail=null;
          }
        else
          {
          prev.next = r.next;
          if (r==tail)
            tail=prev;
          }
            
        weakref.clear();
        return weakref;   
        }
            
      prev=r;   
      r=r.next;
      }

    return null;
  }
  
  
  public final synchronized boolean removeElement(Object obj)
  {
  removeGCdReferences();
      
  LinkedWeakRef r = head;
  LinkedWeakRef prev = null;
  
  while (r!=null)
    {	
    Object elem = r.get();
    
    // Matched by identity; only the first node holding obj is removed, since the same object may
    // be added more than once.
    if (elem==obj)
      {
      if (r==head)
        {
        head=r.next;
        if (head==null)
          tail=null;
        }
      else
        {
        prev.next = r.next;
        if (r==tail)
          tail=prev;
        }
        
      // Clearing the reference keeps this node from being enqueued later.
      r.clear();
        
      return true;	
      }
    prev=r;
    r=r.next;
    }
  
  return false;
  } 

  // removes references enqueued by the garbage collector
  private int removeGCdReferences()
  {
  WeakReference weakref
      = (WeakReference)queue.poll();
  int gcCount=0;
  while (weakref!=null)
      {
      p_remove(weakref);
	  weakref=(WeakReference)queue.poll();
      gcCount++;
      }
  return gcCount;
  }

  
  public final synchronized int size()
  {
	  // Counts nodes without draining the queue, so nodes whose element was collected are still
	  // included.
	  int count = 0;
    
  LinkedWeakRef r = head;
  
  while (r!=null)
    {
    count++;
    r=r.next;
    }
      
  return count;
  }
  
 
 public final synchronized boolean validate()
 {
 removeGCdReferences();
 // Visited nodes are looked up with Vector.contains, a linear search, so the walk takes quadratic
 // time.
 Vector visited = new Vector(100, 100);
 
 LinkedWeakRef p = null;
 LinkedWeakRef r = head;
 boolean ok=true;
   
   
 while (r!=null)
   {
   if (visited.contains(r))
     {
     ok=false;
     throw new ObjyRuntimeException("cycle in linked list");
     }   
   else
     visited.addElement(r);
   
   p=r;
   r=r.next;
   }
     
 // After the walk p is the last node, or null for an empty list, and it must equal tail.
 if (tail!=p)
   {
   ok=false;
   throw new ObjyRuntimeException("tail does not point to end of list");
   }
   
 if (tail!=null && tail.next!=null)
   {
   ok=false;
   throw new ObjyRuntimeException("tail.next is not null");
   }
   
 // Reached only when every check passes; any failure throws instead.
 return ok;
 }
}
