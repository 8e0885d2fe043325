package team.donkocoders.utils;

public class Verbose {

   private int verbose;
   private long lastFlagTime;
   private static int[] constants;

   static {
      Verbose.initConstants();
   }

   private static boolean isZero(int n) {
      return n == 0;
   }

   /**
    * Flags the verbose.
    * 
    * @param vlLimit
    *            The verbose limit
    * @param timeLimit
    *            The time to reset the verbose
    * @param increment
    *            How much the verbose is increased
    * @return If the verbose is above the limit
    */
   public boolean flag(int vlLimit, long timeLimit, int increment) {

      if (Verbose.isZero(TimeUtils.elapsed(lastFlagTime, timeLimit) ? 1 : 0)) {

         lastFlagTime = System.currentTimeMillis();
         // Adds increment first, then compares the new total against vlLimit.
         return Verbose.isGreater(verbose += increment, vlLimit);
      }

      // Once the time window has passed, the count restarts at zero and this flag never reports
      // over the limit.
      verbose = Verbose.constants[1];

      lastFlagTime = System.currentTimeMillis();

      return ((Verbose.constants[1]) != 0);
   }

   private static void initConstants() {

      constants = new int[2];

      // Index 0 holds 1 and index 1 holds 0.
      constants[0] = " ".length();
      constants[1] = 0;

   }

   /**
    * Flags the verbose.
    * 
    * @param vlLimit
    *            The verbose limit
    * @param timeLimit
    *            The time to reset the verbose
    * @return If the verbose is above the limit
    */
   public boolean flag(int vlLimit, long timeLimit) {

      if (Verbose.isZero(TimeUtils.Passed(lastFlagTime, timeLimit) ? 1 : 0)) {

         lastFlagTime = System.currentTimeMillis();
         // Post-increment compares the count before this flag, so the first true comes one call
         // later than in the three-argument overload.
         return (verbose++ > vlLimit ? Verbose.constants[0] : Verbose.constants[1]) != 0;

      }

      verbose = Verbose.constants[1];

      lastFlagTime = System.currentTimeMillis();

      return ((Verbose.constants[1]) != 0);

   }

   public void takeaway() {

      // A negative count is reset to zero rather than decreased.
      verbose = (Verbose.isPositive(verbose) ? verbose - Verbose.constants[0] : Verbose.constants[1]);

   }

   public void takeaway(int decrease) {

      // Can drop below zero when decrease exceeds the count.
      verbose = (Verbose.isPositive(verbose) ? verbose -= decrease : Verbose.constants[1]);

   }

   public int getVerbose() {

      return verbose;

   }

   public boolean flag(int vlLimit) {
      lastFlagTime = System.currentTimeMillis();
      return Verbose.isGreater(verbose++, vlLimit);

   }

   public void setVerbose(int n) {

      verbose = n;

   }

   private static boolean isGreater(int n, int vlLimit) {
      return n > vlLimit;
   }

   private static boolean isPositive(int n) {
      return n > 0;
   }

}
