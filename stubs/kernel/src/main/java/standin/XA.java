package standin;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

/**
 * Stands in for the kernel's XA transactions (the jooXATrans_* natives of
 * com.dorvevik.pm.ExternalInterface). A branch is known by its xid (format, global id, branch
 * qualifier) to every context of the process:
 *
 * - start (no flags) begins the context's transaction for a new branch; TMRESUME takes up a
 *   suspended branch again in this context.
 * - end (TMSUCCESS, TMFAIL, TMSUSPEND) ends the context's transaction without committing: the
 *   changes and their update locks pass from the context to the branch. A failed branch gives
 *   up its changes at once and can only be rolled back.
 * - prepare marks an ended branch prepared; commit (TMONEPHASE on an ended branch, none on a
 *   prepared one) commits its changes as a transaction commit does, rollback drops them.
 * - recover lists the prepared branches, through XATransactionPersistor.
 *   cpp_registerRecoverableXIDs, until they are committed or rolled back.
 *
 * A call returns 0 or an XA error code: XAER_NOTA for an unknown branch, XAER_DUPID for a
 * branch started twice, XAER_PROTO for a call out of order, XA_RBROLLBACK for a failed branch.
 * Prepared branches live as long as the process: they are not written to the federation's file.
 */
public final class XA
{
   private static final int ACTIVE = 0, SUSPENDED = 1, ENDED = 2, PREPARED = 3, FAILED = 4;

   private static final class Branch
   {
      int formatId;
      byte[] gtrid, bqual;
      int state;
      int owner;              // the context while active, else the branch's own lock holder
   }

   private static final LinkedHashMap branches = new LinkedHashMap();     // String key -> Branch
   private static int nextOwner = -1;          // lock holders of ended branches: below any context

   private XA() {}

   private static String key(int formatId, byte[] gtrid, byte[] bqual)
   {
      return formatId + ":" + Arrays.toString(gtrid) + ":" + Arrays.toString(bqual);
   }

   private static Branch branch(int formatId, byte[] gtrid, byte[] bqual)
   {
      return (Branch) branches.get(key(formatId, gtrid, bqual));
   }

   /** The kernel sets up XA for the federation; the stand-in's branches need nothing from it. */
   public static void jooXATrans_init(int slot, Object em, long fd, String bootFile, int typeN, int dummy2, int dummy3)
   {
      Kernel.ctx(slot);
   }

   public static int jooXATrans_start(int slot, Object em, int formatId, byte[] gtrid, byte[] bqual, int flags)
   {
      Kernel.Ctx c = Kernel.ctx(slot);
      Branch b = branch(formatId, gtrid, bqual);
      if (flags == XAResource.TMRESUME) {
         if (b == null)
            return XAException.XAER_NOTA;
         if (b.state != SUSPENDED || c.active)
            return XAException.XAER_PROTO;
         Store.transfer(b.owner, slot);
         b.owner = slot;
      } else if (flags != XAResource.TMNOFLAGS) {
         return XAException.XAER_INVAL;
      } else if (b != null) {
         return XAException.XAER_DUPID;
      } else if (c.active) {
         return XAException.XAER_PROTO;
      } else {
         b = new Branch();
         b.formatId = formatId;
         b.gtrid = (byte[]) gtrid.clone();
         b.bqual = (byte[]) bqual.clone();
         b.owner = slot;
         branches.put(key(formatId, gtrid, bqual), b);
      }
      b.state = ACTIVE;
      c.active = true;
      return 0;
   }

   public static int jooXATrans_end(int slot, Object em, int formatId, byte[] gtrid, byte[] bqual, int flags)
   {
      Branch b = branch(formatId, gtrid, bqual);
      if (b == null)
         return XAException.XAER_NOTA;
      if (b.state != ACTIVE || b.owner != slot)
         return XAException.XAER_PROTO;
      Kernel.Ctx c = Kernel.ctx(slot);
      int owner = nextOwner--;
      Store.transfer(slot, owner);
      b.owner = owner;
      c.active = false;
      c.itrs.clear();
      if (flags == XAResource.TMFAIL) {
         Store.end(owner, false, false);
         b.state = FAILED;
      } else {
         b.state = flags == XAResource.TMSUSPEND ? SUSPENDED : ENDED;
      }
      return 0;
   }

   public static int jooXATrans_prepare(int slot, Object em, int formatId, byte[] gtrid, byte[] bqual)
   {
      Branch b = branch(formatId, gtrid, bqual);
      if (b == null)
         return XAException.XAER_NOTA;
      if (b.state == FAILED)
         return settle(b, false, XAException.XA_RBROLLBACK);
      if (b.state != ENDED)
         return XAException.XAER_PROTO;
      b.state = PREPARED;
      return 0;
   }

   public static int jooXATrans_commit(int slot, Object em, int formatId, byte[] gtrid, byte[] bqual, int option)
   {
      Branch b = branch(formatId, gtrid, bqual);
      if (b == null)
         return XAException.XAER_NOTA;
      if (b.state == FAILED)
         return settle(b, false, XAException.XA_RBROLLBACK);
      if (b.state != (option == XAResource.TMONEPHASE ? ENDED : PREPARED))
         return XAException.XAER_PROTO;
      return settle(b, true, 0);
   }

   public static int jooXATrans_rollback(int slot, Object em, int formatId, byte[] gtrid, byte[] bqual)
   {
      Branch b = branch(formatId, gtrid, bqual);
      if (b == null)
         return XAException.XAER_NOTA;
      if (b.state == ACTIVE || b.state == SUSPENDED)
         return XAException.XAER_PROTO;
      return settle(b, false, 0);
   }

   /** Calls back registerRecoverableXIDs for each prepared branch; returns their count. */
   public static int jooXATrans_recover(int slot, Object em, int flags, Object xaTrans) throws Exception
   {
      Kernel.ctx(slot);
      int n = 0;
      for (Iterator i = branches.values().iterator(); i.hasNext(); ) {
         Branch b = (Branch) i.next();
         if (b.state != PREPARED)
            continue;
         Objects.call(xaTrans, "cpp_registerRecoverableXIDs",
                      new Object[] { Integer.valueOf(b.formatId), b.gtrid.clone(), b.bqual.clone() });
         n++;
      }
      return n;
   }

   /** Commits or drops the branch's changes and forgets it. */
   private static int settle(Branch b, boolean commit, int status)
   {
      Store.end(b.owner, commit, false);
      branches.remove(key(b.formatId, b.gtrid, b.bqual));
      return status;
   }
}
