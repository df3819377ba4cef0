import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;

/**
* Rotate the transform group about its y axis while the mouse is dragged with the left button
*/

public class MouseRotateY extends MouseBehavior 
{
    double factor = 0.03;   // radians per pixel of horizontal motion

    public MouseRotateY() 
  {
    super(0);
  }

    /**
     * Called on the mouse events set up by MouseBehavior.initialize; the wakeup is one-shot, so
     * it is re-armed at the end.
     */
    public void processStimulus(Enumeration criteria) 
  {
    while (criteria.hasMoreElements())
    {
      WakeupCriterion wakeup = (WakeupCriterion)criteria.nextElement();
      if (!(wakeup instanceof WakeupOnAWTEvent)) continue;
      AWTEvent[] events = ((WakeupOnAWTEvent)wakeup).getAWTEvent();
      for (int i=0; i<events.length; i++)
      {
        if (events[i] instanceof MouseEvent) doProcess((MouseEvent)events[i]);
      }
    }
    wakeupOn(mouseCriterion);
  }

    /**
     * Each drag with the left button down turns the group by the x motion since the last event
     * (a press starts from its own x). The rotation is applied in the group's own frame, so its
     * translation and scale stay as they are.
     */
    void doProcess(MouseEvent evt) 
  {
    processMouseEvent(evt);
    x = evt.getX();
    if ((evt.getID() == MouseEvent.MOUSE_DRAGGED) &&
        ((evt.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0))
    {
      transformY.rotY((x - x_last)*factor);
      transformGroup.getTransform(currXform);
      currXform.mul(transformY);
      transformGroup.setTransform(currXform);
    }
    x_last = x;
  }
}
