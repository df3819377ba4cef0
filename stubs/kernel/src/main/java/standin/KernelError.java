package standin;

/**
 * Stands in for an error the kernel library oojava raises during a call: Bridge hands it to the
 * native's ErrorManager argument (cpp_registerKernelError), whose wrapper then throws the
 * exception ErrorManager maps the id to. Level 2 is a user error; 0 and 1 are dropped there.
 * The stand-in's own errors have ids 9900-9999, which ErrorManager does not map (so they give
 * its base runtime exception): 9900 a native the stand-in lacks, 9901 no such context, 9902 the
 * federation's files, 9903 no federation open, 9904 transaction already begun, 9905 name in use,
 * 9906 no such class map, 9907 no such iterator, 9908 a name or reference the call cannot use,
 * 9909 no such schema handle (class ref, member descriptor), 9910 a malformed predicate or one the
 * scanned class cannot answer, 9911 a key a unique index already has, 9920 a collection index out
 * of range, an iterator with no current element or an element not found.
 */
public class KernelError extends RuntimeException
{
   final int level;
   final long id;

   public KernelError(int level, long id, String message)
   {
      super(message);
      this.level = level;
      this.id = id;
   }

   /** A user error (level 2). */
   public KernelError(long id, String message)
   {
      this(2, id, message);
   }
}
