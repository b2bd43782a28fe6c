package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.anomaly.Bug;

/**
 * A class which allows to add a certain stop flag to the process.
 * The flag can either stop everything or be non-informative
 *
 */
class StopState {

//===========================================================================================
//                        Interface
//===========================================================================================

  public StopState() {
  }

  /**
   * The first added state decides between STOP_ONLY and NO_STOP. Any later mix gives PARTIAL_STOP,
   * which never changes again, so isStop is true only if every added state stopped.
   */
  public void add(StopState st) {
    switch(state) {
      case INIT:
        if(st.isStop()) {
          state = STOP_ONLY;
        } else {
          state = NO_STOP;
        }
      break;
      case NO_STOP:
        if(st.isStop()) {
          state = PARTIAL_STOP;
        }
      break;
      case STOP_ONLY:
        if(!st.isStop()) {
          state = PARTIAL_STOP;
        }
      break;
    }
  }

  public boolean isStop() {
    return state == STOP_ONLY;
  }

  public void init() {
    state = INIT;
  }

  /**
   * Stopping from NO_STOP discards the non-stopping states added earlier.
   */
  public void stop() {
    Bug._assert(state == INIT || state == NO_STOP, "Unexpected stop request");
    state = STOP_ONLY;
  }

//===========================================================================================
//                        Implementation
//===========================================================================================

  private static final int INIT = 0;
  private static final int NO_STOP = 1;
  private static final int STOP_ONLY = 2;
  private static final int PARTIAL_STOP = 3; // Both stopping and non-stopping states were added

  private int state = INIT;
}
