/*
 * Reads a line-oriented test trace and builds from it a Trace of messages, an FSM model of
 * scenario threads with their states and transitions, a failure report and a coverage report. Each
 * line is split into a thread id, an event name and a payload. The event selects a processor from
 * a table, and that processor updates the per-thread ScenarioInfo kept under the id. Oracle calls
 * form a per-thread stack: an oracle event pushes a method specification, formula and branch
 * events record on the top entry, and a closing bracket pops it and counts the coverage elements
 * the call reached. Malformed input raises an internal Error that loadTrace turns into a
 * TraceException, and coverage degrees are computed only when the whole trace parses with no BUG
 * event.
 */
package ru.galrivex.redverst.se.java.traceAnalyzer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.se.java.Coverage;
import ru.galrivex.redverst.se.java.CoverageElement;
import ru.galrivex.redverst.se.java.Disjunct;
import ru.galrivex.redverst.se.java.PrimeFormula;
import ru.galrivex.redverst.se.java.SemanticException;
import ru.galrivex.redverst.se.java.testStructure.CoverageDegree;
import ru.galrivex.redverst.se.java.testStructure.CoverageReport;
import ru.galrivex.redverst.se.java.testStructure.ExceptionMessage;
import ru.galrivex.redverst.se.java.testStructure.FSMModel;
import ru.galrivex.redverst.se.java.testStructure.Failure;
import ru.galrivex.redverst.se.java.testStructure.FailureReport;
import ru.galrivex.redverst.se.java.testStructure.MethodSpecification;
import ru.galrivex.redverst.se.java.testStructure.MethodSpecificationNotFoundException;
import ru.galrivex.redverst.se.java.testStructure.OracleResultMessage;
import ru.galrivex.redverst.se.java.testStructure.OracleStartMessage;
import ru.galrivex.redverst.se.java.testStructure.PFMessage;
import ru.galrivex.redverst.se.java.testStructure.PartialCoverageReport;
import ru.galrivex.redverst.se.java.testStructure.ScenarioResultMessage;
import ru.galrivex.redverst.se.java.testStructure.ScenarioStartMessage;
import ru.galrivex.redverst.se.java.testStructure.ScenarioThread;
import ru.galrivex.redverst.se.java.testStructure.State;
import ru.galrivex.redverst.se.java.testStructure.StateMessage;
import ru.galrivex.redverst.se.java.testStructure.StringMessage;
import ru.galrivex.redverst.se.java.testStructure.TestScriptStartUp;
import ru.galrivex.redverst.se.java.testStructure.Trace;
import ru.galrivex.redverst.se.java.testStructure.Transition;
import ru.galrivex.redverst.se.java.testStructure.TransitionMessage;
import ru.galrivex.redverst.se.java.testStructure.UserMessage;

/**
 *  Class, which is used for collecting trace messages and filling
 *  traces structure and all adherent structures
 *  (FSMModel, FailureReport, CoverageReport).
 */
public class TraceAnalyzer {
    /**
     * Entry point: opens the named file, runs the parse and, if no BUG event was seen, the
     * coverage computation. A missing file becomes a level-1 message to the class loader's message
     * box, or goes to standard error when there is no box, and the method then returns normally.
     * An internal trace error becomes a TraceException with the same text. The class loader must
     * be non-null, since both the constructor and the missing-file path ask it for a message box.
     */
    public static void loadTrace(TestScriptStartUp p_script,
            String trace_file_name,
            ru.galrivex.redverst.se.java.ClassLoader class_loader)
    throws TraceException {
        FileReader fr = null;
        
        try {
            fr = new FileReader(trace_file_name);
            TraceAnalyzer tool = new TraceAnalyzer(p_script,
                    new LineNumberReader(fr), trace_file_name, class_loader);
            tool.go();
        } catch (FileNotFoundException e) {
            String s = "File '" + trace_file_name + "' not find";
            MessageBox message_box = class_loader.getMessageBox();
            
            if (message_box != null) {
                message_box.put(new Message(1, null, null, s));
            } else {
                System.err.println(s);
            }
        } catch (InnerTraceError e) {
            throw new TraceException(e.getMessage());
        } finally {
            // The reader is closed on every path, including both error paths; a failure to close
            // is ignored.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ex) {   // nothing to do
                }
            }
        }
    }
    
    
    /**
     * Registers one processor per recognised event name, and a line whose event is not among these
     * keys stops the parse. Also creates empty Trace, FSMModel, FailureReport and CoverageReport
     * objects, each tied to the given script, which the processors fill while the trace is read.
     * The trace also receives the file and the class loader's class path.
     */
    public TraceAnalyzer(TestScriptStartUp p_script,
            LineNumberReader p_reader,
            String p_trace_file_name,
            ru.galrivex.redverst.se.java.ClassLoader p_class_loader) {
        event_processors.put("scenario_start", new ScenarioStartProcessor());
        event_processors.put("scenario_end", new ScenarioEndProcessor());
        event_processors.put("exception", new ExceptionProcessor());
        event_processors.put("BUG", new BugProcessor());
        event_processors.put("user_info", new UserInfoProcessor());
        event_processors.put("info", new InfoProcessor());
        event_processors.put("new_state", new NewStateProcessor());
        event_processors.put("old_state", new OldStateProcessor());
        event_processors.put("new_arc", new NewArcProcessor());
        event_processors.put("old_arc", new OldArcProcessor());
        event_processors.put("oracle", new OracleProcessor());
        event_processors.put("{", new LBracketProcessor());
        event_processors.put("}", new RBracketProcessor());
        event_processors.put("formula", new FormulaProcessor());
        event_processors.put("predicate", new PredicateProcessor());
        event_processors.put("branch", new BranchProcessor());
        event_processors.put("mark", new MarkProcessor());
        event_processors.put("model", new ModelProcessor());
        event_processors.put("scenario", new ScenarioProcessor());
        event_processors.put("implementation", new ImplementationProcessor());
        
        found_method_specifications = new Hashtable();
        str              = null;
        bug_num          = 0;
        class_loader     = p_class_loader;
        message_box      = class_loader.getMessageBox();
        reader           = p_reader;
        script           = p_script;
        trace_file_name  = p_trace_file_name;
        trace            = new Trace();
        trace.setTestScriptStartUp(script);
        trace.setTraceFileAndResource(new File(trace_file_name), class_loader.getClassPath());
        fsm_model        = new FSMModel();
        fsm_model.setTestScriptStartUp(script);
        failure_report   = new FailureReport();
        failure_report.setTestScriptStartUp(script);
        coverage_report  = new CoverageReport();
        coverage_report.setTestScriptStartUp(script);
    }
    
    /**
     * Consumes the reader to its end and returns the filled Trace. The fake thread "0" is
     * registered first, then each line goes to its processor together with the ScenarioInfo for
     * its thread id, which is created the first time the id appears. For example, an info line
     * from thread 7 that comes before "7:scenario_start:..." is silently skipped, while a BUG or
     * exception line at that point is still recorded.
     */
    public Trace parseTrace() {
        prepare();
        
        while (readLine()) {
            verbose(formMsg("thread " + id + ": " + event));
            EventProcessor processor = (EventProcessor)event_processors.get(event);
            // This check comes before the start filter below, so an unknown event fails even for a
            // thread that has not started yet.
            traceAssert(processor != null, "Unexpected event '" + event + "'");
            ScenarioInfo info = (ScenarioInfo)scenario_infos.get(id);
            
            if (info == null) {
                info = new ScenarioInfo();
                scenario_infos.put(id, info);
            }
            
            // Discard all events except scenario_start, bug and exception,
            // until the starting event occurs.
            if (info.scenario_thread != null ||
                    event.equals("scenario_start") ||
                    event.equals("BUG") ||
                    event.equals("exception")) {
                processor.process(info);
            }
        }
        
        return trace;
    }
    
    /**
     * Asserts that no BUG event was seen, then turns every thread's per-element hit counts into
     * CoverageDegree entries of its partial coverage reports. It must run after parseTrace,
     * because hit counts are added only when an oracle call is closed.
     */
    public void goReport() {
        Bug._assert(bug_num == 0, "Unexpected presence of errors in trace");
        Enumeration sc_ids = scenario_infos.keys();
        
        while (sc_ids.hasMoreElements()) {
            String sc_id = (String)sc_ids.nextElement();
            verbose("create CoverageDegrees for thread " + sc_id);
            ((ScenarioInfo)scenario_infos.get(sc_id)).createCoverageDegrees();
        }
    }
    
    /**
     * Feeds a synthetic scenario_start for id "0" through the normal processor, which takes its
     * short branch. Thread "0" gets a ScenarioThread that is not added to the FSM model, and no
     * message goes into the trace. Its events therefore pass the start filter from the first line
     * on. The id and event fields are overwritten by the first readLine.
     */
    private void prepare()
    /*
     * Register the initial fake scenario thread with id "0".
     */ {
        id    = "0";
        event = "scenario_start";
        EventProcessor processor = (EventProcessor)(event_processors.get(event));
        ScenarioInfo info = new ScenarioInfo();
        scenario_infos.put(id, info);
        processor.process(info);
    }
    
    /**
     * Unchecked, so any processor can throw it without a throws clause; loadTrace converts it to
     * the checked TraceException.
     */
    private static class InnerTraceError extends Error {
        InnerTraceError(String msg) {
            super(msg);
        }
    }
    
    /**
     * The analyzer-wide bug_num counts BUG events over all threads, so a single BUG anywhere skips
     * the coverage computation and keeps goReport's assertion from failing.
     */
    private void go()
    {
        parseTrace();
        
        if (bug_num == 0) {
            goReport();
        }
    }
    
    /**
     * Checked signal that the thread has no open oracle call; callers map it either to null or to
     * a trace error.
     */
    private static class EmptyMethodSpecificationStackException extends Exception {
        public EmptyMethodSpecificationStackException(String msg) {
            super(msg);
        }
    }
    
    /**
     * ScenarioInfo for each thread id string, taken as the text before the first colon of a line.
     */
    private Hashtable scenario_infos = new Hashtable();
    
    /**
     * Per-thread parse state: the current FSM state and pending transition, the stack of open
     * oracle calls, per-specification coverage counters, and the exception and bug counts for the
     * verdict. Its inner classes use the outer coverage_report and this thread's scenario_thread.
     */
    private class ScenarioInfo
    /**
     *  Helper class for storing information about
     *    oracles, method specifications, states, transitions,
     *    bugs and exceptions number, the result of whole
     *    scenario and so on.
     */ {
        /**
         * Set by an oracle event and cleared by each arc event. An arc that returns to its start
         * state with no oracle call in between is marked uncertain.
         */
        public boolean oracle_has_been_invoked;
        /**
         * Null until scenario_start is processed for this thread; parseTrace uses that null to
         * drop early events.
         */
        public ScenarioThread scenario_thread;
        
        /**
         * Gives null when no oracle call is open, for messages that may appear outside an oracle.
         */
        public MethodSpecification getOptMethodSpecification()
        /**
         *  Non threw version
         */ {
            try {
                return getMethodSpecification();
            } catch (EmptyMethodSpecificationStackException e) {
                return null;
            }
        }
        
        public MethodSpecification getMethodSpecification()
        throws EmptyMethodSpecificationStackException
        /**
         *  Get the current method specification
         */
        /*
         * Try to get the current method specification,
         * throwing the exception if there are no such elements available
         */ {
            if (method_specifications.empty()) {
                throw new EmptyMethodSpecificationStackException("Unexpected " +
                        "absence of stored MethodSpecification");
            }
            
            return ((MethodSpecInfo)method_specifications.peek()).spec;
        }
        
        /**
         * The counter lives on the stack entry, so failures inside a nested oracle call do not
         * reach the verdict of the call that encloses it.
         */
        public boolean getOracleVerdict()
        throws EmptyMethodSpecificationStackException
        /**
         *  Get the verdict for current Oracle
         */
        /*
         * Try to get the current oracle verdict.
         * If no oracle is active now, throw exception
         */
         {
            if (method_specifications.empty()) {
                throw new EmptyMethodSpecificationStackException("Unexpected " +
                        "absence of stored MethodSpecification");
            }
            
            return ((MethodSpecInfo)method_specifications.peek()).exception_or_bug_num == 0;
        }
        
        /**
         * Opens an oracle call. The OracleInfo is created only for the first call of a given
         * specification in this thread, which registers one partial coverage report for it, and
         * later calls reuse its counters. scenario_thread must already be set, because OracleInfo
         * attaches its report there.
         */
        public void pushMethodSpecification(MethodSpecification ms) {
            method_specifications.push(new MethodSpecInfo(ms));
            OracleInfo or_inf = (OracleInfo)(oracle_infos.get(ms));
            
            if (or_inf == null) {
                oracle_infos.put(ms, new OracleInfo(ms));
            }
        }
        
        /**
         * Folds the popped call's recorded formula values into that specification's coverage
         * counters. The OracleInfo lookup cannot miss, because push always created one for the
         * same specification.
         */
        public void popMethodSpecification()
        throws EmptyMethodSpecificationStackException
        /**
         *  Pop a new current method specification
         *      and report possible new coverages
         */ {
            if (method_specifications.empty()) {
                throw new EmptyMethodSpecificationStackException("Unexpected " +
                        "absence of stored MethodSpecification");
            }
            
            MethodSpecInfo ms_info = (MethodSpecInfo)method_specifications.pop();
            OracleInfo or_inf = (OracleInfo)(oracle_infos.get(ms_info.spec));
            or_inf.evalOneCall(ms_info.one_call_formulas_map);
        }
        
        /**
         * Values that arrive after the call has reached a branch are dropped by MethodSpecInfo.
         */
        public void addFormulaMap(String id, String value)
        throws EmptyMethodSpecificationStackException
        /**
         *  Add a pair of PrimeFormula Id and logic value
         */
        /*
         * If no oracle is active now, throw exception.
         */ {
            if (method_specifications.empty()) {
                throw new EmptyMethodSpecificationStackException("Unexpected " +
                        "absence of stored MethodSpecification");
            }
            
            ((MethodSpecInfo)method_specifications.peek()).addFormulaMap(id, value);
        }
        
        /**
         * After this, later formula values of the same call are not added to its map, so only
         * values seen before the branch decide which disjuncts were reached.
         */
        public void branchReached()
        throws EmptyMethodSpecificationStackException
        /**
         *  Report that the current branch is reached
         */
        /*
         * If no oracle is active now, throw exception.
         */ {
            if (method_specifications.empty()) {
                throw new EmptyMethodSpecificationStackException("Unexpected " +
                        "absence of stored MethodSpecification");
            }
            
            ((MethodSpecInfo)method_specifications.peek()).branch_reached = true;
        }
        
        /**
         * Current FSM state; both arc events require it to be non-null.
         */
        public State state = null;
        /**
         * A transition that has been taken but not yet closed; the next new_state or old_state
         * event sets its end and clears it.
         */
        public Transition transition = null;
        
        /**
         * False once any exception or BUG has occurred in this thread. These counters belong to
         * this class and are separate from the analyzer-wide bug_num.
         */
        public boolean getVerdict() {
            return exception_num == 0 && bug_num == 0;
        }
        
        /**
         * Makes the state current and indexes it by identifier; a repeated identifier replaces the
         * earlier entry.
         */
        public void addState(State new_state) {
            state = new_state;
            states.put(state.getIdentifier(), state);
        }
        
        public State getState(String identifier) {
            return (State)states.get(identifier);
        }
        
        /**
         * Indexes the transition under the current state, so one transition identifier used from
         * two different states gives two entries. A current state must exist, which
         * NewArcProcessor checks.
         */
        public void addTransition(Transition t) {
            transition = t;
            transitions.put(getStateTransitionId(t.getIdentifier()), t);
        }
        
        /**
         * The lookup is relative to the current state: with "S1" current, identifier "a" is found
         * under "S1", a newline, then "a".
         */
        public Transition getTransition(String identifier) {
            return (Transition)
            transitions.get(getStateTransitionId(identifier));
        }
        
        /**
         * Counts toward the thread verdict and, when an oracle call is open, toward that call's
         * verdict.
         */
        public void addException() {
            exception_num++;
            addExceptionOrBugToMethodSpecInfo();
        }
        
        public void addBug() {
            bug_num++;
            addExceptionOrBugToMethodSpecInfo();
        }
        
        /**
         * Emits degrees for each specification that had at least one oracle call in this thread.
         */
        public void createCoverageDegrees() {
            Enumeration or_infos = oracle_infos.elements();
            
            while (or_infos.hasMoreElements()) {
                ((OracleInfo)or_infos.nextElement()).createCoverageDegrees();
            }
        }
        
        /**
         * One open oracle call on the stack.
         */
        private class MethodSpecInfo {
            public final MethodSpecification spec;
            
            private MethodSpecInfo(MethodSpecification p_spec) {
                spec = p_spec;
            }
            
            /**
             * Failures seen while this call was on top of the stack; any nonzero value makes its
             * oracle verdict false.
             */
            public int exception_or_bug_num = 0;
            public boolean branch_reached = false;
            
            /**
             * Ignores values once branch_reached is set; a repeated id overwrites the earlier
             * value.
             */
            public void addFormulaMap(String id, String value)
              {
                if (branch_reached) {
                    return;
                }
                
                one_call_formulas_map.put(id, value);
            }
            
            /**
             * Maps a prime formula id to the string "true" or "false" as read from the trace.
             */
            private Hashtable one_call_formulas_map = new Hashtable();
        }
        
        /**
         * Coverage bookkeeping for one specification within one thread, shared by every call of
         * that specification.
         */
        private class OracleInfo {
            private final MethodSpecification spec;
            private final PartialCoverageReport partial_report;
            
            /**
             * Registers the partial report with both the global coverage report and the thread,
             * and starts an empty hit table for each coverage the specification declares.
             */
            private OracleInfo(MethodSpecification p_spec) {
                spec = p_spec;
                partial_report = new PartialCoverageReport();
                partial_report.setMethod(spec);
                coverage_report.addElement(partial_report);
                scenario_thread.addCoverageReports(partial_report);
                Coverage[] covs = spec.getCoverages();
                
                for (int i = 0; i < covs.length; i++) {
                    coverage_element_nums.put(covs[i], new Hashtable());
                }
            }
            
            /**
             * A disjunct counts as reached when every id=value pair recorded for the call also
             * appears among the disjunct's own formula values; formulas the disjunct leaves null
             * are skipped. For example, a call with p1=true reaches a disjunct {p1=true, p2=false}
             * but not {p1=false}. A call with no recorded values reaches every disjunct, because
             * containsAll of an empty set is true. Each coverage element that lists any reached
             * disjunct gets its hit count raised by one.
             */
            public void evalOneCall(Hashtable one_call_formulas_map)
            /**
             *  Evaluate reached one call,
             *      based on disjunctions and formula values,
             *      collected in one_call_formulas_map
             */ {
                Disjunct[] all_disj = spec.getDisjuncts();
                HashSet reached_disj = new HashSet();
                Set reached_formulas_set = one_call_formulas_map.entrySet();
                
                for (int i = 0; i < all_disj.length; i++) {
                    Disjunct d = all_disj[i];
                    Hashtable disj_formulas = new Hashtable();
                    Map pfs = d.getFormulas();
                    Iterator pfs_iter = pfs.entrySet().iterator();
                    
                    while (pfs_iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)pfs_iter.next();
                        PrimeFormula formula = (PrimeFormula)entry.getKey();
                        Boolean value = (Boolean)entry.getValue();
                        
                        if (value != null) {
                            // Stored as the string "true" or "false" so these entries compare
                            // equal to the strings recorded from the trace.
                            disj_formulas.put(formula.getIdentifier(), value.toString());
                        }
                    }
                    
                    if (disj_formulas.entrySet().containsAll(reached_formulas_set)) {
                        reached_disj.add(d);
                    }
                }
                
                // Clears the map owned by the popped stack entry, after the reached set has been
                // computed from it.
                one_call_formulas_map.clear();
                Enumeration covs = coverage_element_nums.keys();
                
                while (covs.hasMoreElements()) {
                    Coverage cov          = (Coverage)covs.nextElement();
                    Hashtable element_nums = (Hashtable)coverage_element_nums.get(cov);
                    Vector elems          = cov.getCoverageElements();
                    Iterator elemsIter    = elems.iterator();
                    
                    while (elemsIter.hasNext()) {
                        CoverageElement elem = (CoverageElement)elemsIter.next();
                        
                        if (hasIntersection(elem.getDisjuncts(), reached_disj)) {
                            addNum(element_nums, elem);
                        }
                    }
                }
            }
            
            /**
             * The percent is the fraction of a coverage's elements hit at least once; for example,
             * 3 elements hit out of 4 gives 0.75. The hit count of each element is then added to
             * the degree.
             */
            public void createCoverageDegrees()
            /**
             *  Generate CoverageDegrees
             *      on current coverage_element_nums state
             */ {
                Enumeration covs = coverage_element_nums.keys();
                
                while (covs.hasMoreElements()) {
                    Coverage cov = (Coverage)covs.nextElement();
                    Hashtable element_nums = (Hashtable)coverage_element_nums.get(cov);
                    // Floating-point division: a coverage with no elements gives 0/0, which is
                    // NaN.
                    double percent = (double)element_nums.size() /
                            cov.getCoverageElements().size();
                    CoverageDegree degree = new CoverageDegree();
                    degree.setCoverage(cov);
                    degree.setPercent(percent);
                    partial_report.addDegree(degree);
                    Enumeration elems = element_nums.keys();
                    
                    while (elems.hasMoreElements()) {
                        CoverageElement el = (CoverageElement)elems.nextElement();
                        
                        int num = (Integer)element_nums.get(el);
                        degree.addCovered(el, num);
                    }
                }
            }
            
            /**
             * True if any disjunct of the element is in the reached set.
             */
            private boolean hasIntersection(Disjunct[] disjs, Set set) {
                for (int i = 0; i < disjs.length; i++) {
                    if (set.contains(disjs[i])) {
                        return true;
                    }
                }
                
                return false;
            }
            
            /**
             * Counts start at 1 on first insertion, so a missing entry becomes 1 and an entry of 1
             * becomes 2.
             */
            private void addNum(Hashtable table, Object key) {
                Integer num = (Integer)table.get(key);
                num = new Integer(num == null ? 1 : num.intValue() + 1);
                table.put(key, num);
            }
            
            /**
             * Maps each Coverage to a table from CoverageElement to Integer hit count; only
             * elements hit at least once have an entry.
             */
            private Hashtable coverage_element_nums = new Hashtable();
        }
        
        /**
         * An exception or BUG outside any oracle call affects only the thread verdict.
         */
        private void addExceptionOrBugToMethodSpecInfo() {
            if (method_specifications.empty()) {
                return;
            }
            
            ((MethodSpecInfo)method_specifications.peek()).exception_or_bug_num++;
        }
        
        /**
         * Keyed by the MethodSpecification object. findMethodSpecification returns one cached
         * object per signature text, so repeated calls share an entry.
         */
        private Hashtable oracle_infos = new Hashtable();
        /**
         * Open oracle calls with the innermost on top; nested oracle events push further entries.
         */
        private Stack method_specifications = new Stack();
        private Hashtable states = new Hashtable();
        private Hashtable transitions = new Hashtable();
        private int exception_num = 0;
        private int bug_num = 0;
        
        /**
         * Requires a current state. Identifiers come from single trace lines and so contain no
         * newline, which means keys built from different state and transition pairs cannot
         * collide.
         */
        private String getStateTransitionId(String tr_id) {
            return state.getIdentifier() + id_separator + tr_id;
        }
    }
    
    private Hashtable event_processors = new Hashtable();   // of TraceAnalyzer.EventProcessor, keyed by event
    private Hashtable found_method_specifications;         // {<method-spec-id>, MethodSpecification}
    private Trace trace;
    private TestScriptStartUp script;
    private FSMModel fsm_model;
    private FailureReport failure_report;
    private CoverageReport coverage_report;
    private MessageBox message_box;
    private ru.galrivex.redverst.se.java.ClassLoader class_loader;
    /**
     * Thread id of the line being processed.
     */
    private String id;
    private String event;
    /**
     * Unconsumed remainder of the current line. tillChar takes tokens from its front and sets it
     * to null when the last token is taken.
     */
    private String str;
    /**
     * Count of BUG events over all threads, checked by go and goReport.
     */
    private int bug_num;
    private LineNumberReader reader;
    private String trace_file_name;
    public static final String endl = "\n";
    private static final String id_separator = "\n";
    
    /**
     * Handles one event for the thread of the current line, reading any payload from str.
     */
    private interface EventProcessor {
        void process(ScenarioInfo info);
    }
    
    // Event processor classes
    // ///////////////////////
    private class ScenarioStartProcessor implements EventProcessor {
        /**
         * The payload is "class time host". For "5:scenario_start:my.Scen 1000 h1", the thread is
         * named "5:1000/h1" and runs scenario "my.Scen", and the start message's Date is 1000
         * milliseconds. Only real threads are added to the FSM model. A later scenario_start with
         * id "0" also takes the short branch and replaces thread "0" without reading its payload.
         */
        public void process(ScenarioInfo info) {
            if (id.equals("0")) // fake start message for the initial thread
            {
                ScenarioThread scenarioThread = new ScenarioThread();
                scenarioThread.setIdentifier(id);
                info.scenario_thread = scenarioThread;
                
                return;
            }
            
            String class_name = tillChar(' ');
            long time = readLongTillChar(' ');
            String host_id = tillChar(' ');
            ScenarioStartMessage message = new ScenarioStartMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setTime(new Date(time));
            trace.addTraceMessage(message);
            ScenarioThread scenarioThread = new ScenarioThread();
            scenarioThread.setIdentifier(id + ":" + time + "/" + host_id);
            scenarioThread.setScenario(class_name);
            scenarioThread.addMessage(message);
            fsm_model.addThread(scenarioThread);
            info.scenario_thread = scenarioThread;
        }
    }
    
    private class ScenarioEndProcessor implements EventProcessor {
        /**
         * The verdict reflects the exceptions and BUGs counted in this thread up to this line.
         */
        public void process(ScenarioInfo info) {
            long time = readLongTillChar(' ');
            ScenarioResultMessage message = new ScenarioResultMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setTime(new Date(time));
            message.setVerdict(info.getVerdict());
            trace.addTraceMessage(message);
            info.scenario_thread.addMessage(message);
        }
    }
    
    private class ExceptionProcessor implements EventProcessor {
        /**
         * Can run before this thread's scenario_start, because the start filter lets it through;
         * in that case it is recorded only in the trace and the failure report. The payload is the
         * rest of the line with escaped newlines restored.
         */
        public void process(ScenarioInfo info) {
            ExceptionMessage message = new ExceptionMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setMessage(replaceEndls(str));
            message.setSpecification(info.getOptMethodSpecification());
            trace.addTraceMessage(message);
            
            if (info.scenario_thread != null) {
                info.scenario_thread.addMessage(message);
                info.addException();
            }
            
            Failure failure = new Failure();
            failure.setMessage(message);
            failure_report.addFailure(failure);
        }
    }
    
    private class BugProcessor implements EventProcessor {
        /**
         * Same as an exception, but it also raises the analyzer-wide BUG count, which suppresses
         * coverage reporting.
         */
        public void process(ScenarioInfo info) {
            addBug();
            ExceptionMessage message = new ExceptionMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setMessage(replaceEndls(str));
            message.setSpecification(info.getOptMethodSpecification());
            trace.addTraceMessage(message);
            
            if (info.scenario_thread != null) {
                info.scenario_thread.addMessage(message);
                info.addBug();
            }
            
            Failure failure = new Failure();
            failure.setMessage(message);
            failure_report.addFailure(failure);
        }
    }
    
    private class UserInfoProcessor implements EventProcessor {
        public void process(ScenarioInfo info) {
            UserMessage message = new UserMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setContents(replaceEndls(str));
            message.setSpecification(info.getOptMethodSpecification());
            trace.addTraceMessage(message);
            info.scenario_thread.addMessage(message);
        }
    }
    
    private class InfoProcessor implements EventProcessor {
        public void process(ScenarioInfo info) {
            StringMessage message = new StringMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setContents(replaceEndls(str));
            message.setSpecification(info.getOptMethodSpecification());
            trace.addTraceMessage(message);
            info.scenario_thread.addMessage(message);
        }
    }
    
    private class NewStateProcessor implements EventProcessor {
        /**
         * Creates the state, closes any pending transition into it, and makes it current.
         */
        public void process(ScenarioInfo info) {
            StateMessage message = new StateMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setIsNew(true);
            trace.addTraceMessage(message);
            info.scenario_thread.addMessage(message);
            State state = new State();
            state.setIdentifier(str);
            state.addMessage(message);
            info.scenario_thread.addState(state);
            
            if (info.transition != null) {
                info.transition.addEnd(state);
                state.addIncoming(info.transition);
                info.transition = null;
            }
            
            info.addState(state);
        }
    }
    
    private class OldStateProcessor implements EventProcessor {
        /**
         * Revisits a known state, and an unknown identifier stops the parse. If the pending
         * transition ends where it started and no oracle has run since the arc, the transition is
         * marked not certain.
         */
        public void process(ScenarioInfo info) {
            State state = info.getState(str);
            traceAssert(state != null, "Unexpected state '" + str + "'");
            StateMessage message = new StateMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setIsNew(false);
            info.scenario_thread.addMessage(message);
            trace.addTraceMessage(message);
            state.addMessage(message);
            info.state = state;
            
            if (info.transition != null) {
                info.transition.addEnd(state);
                state.addIncoming(info.transition);
                State startState = info.transition.getStart();
                
                if (startState.getIdentifier().equals(state.getIdentifier())
                        && !info.oracle_has_been_invoked) {
                    info.transition.setCertain(false);
                }
                
                info.transition = null;
            }
        }
    }
    
    private class NewArcProcessor implements EventProcessor {
        /**
         * Starts a transition from the current state and leaves it pending until the next state
         * event. It stays marked certain unless an old_state event later changes that.
         */
        public void process(ScenarioInfo info) {
            traceAssert(info.state != null,
                    "Unexpected absence of current state");
            TransitionMessage message = new TransitionMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setIsNew(true);
            info.scenario_thread.addMessage(message);
            trace.addTraceMessage(message);
            Transition transition = new Transition();
            transition.setIdentifier(str);
            transition.addMessage(message);
            transition.setCertain(true);
            info.state.addOutgoing(transition);
            info.scenario_thread.addTransition(transition);
            info.addTransition(transition);
            info.oracle_has_been_invoked = false;
        }
    }
    
    private class OldArcProcessor implements EventProcessor {
        /**
         * Retakes a transition already known from the current state, found by its identifier
         * relative to that state. It leaves the transition pending without registering it again.
         */
        public void process(ScenarioInfo info) {
            traceAssert(info.state != null,
                    "Unexpected absence of current state");
            Transition t = info.getTransition(str);
            traceAssert(t != null, "Unexpected transition '" + str + "'");
            TransitionMessage message = new TransitionMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setIsNew(false);
            t.addMessage(message);
            info.scenario_thread.addMessage(message);
            trace.addTraceMessage(message);
            info.state.addOutgoing(t);
            info.transition = t;
            info.oracle_has_been_invoked = false;
        }
    }
    
    private class OracleProcessor implements EventProcessor {
        /**
         * The payload is "pkg.Class.method(params)", and the last dot before "(" separates class
         * from method. For example, "a.B.m(int, long)" gives class "a.B", method "m" and params
         * "int, long". Opens an oracle call for the found specification and records that an oracle
         * has run.
         */
        public void process(ScenarioInfo info) {
            String full_method_name = tillChar('(');
            int pos = full_method_name.lastIndexOf('.');
            String class_name = full_method_name.substring(0, pos);
            String method_name = full_method_name.substring(pos + 1);
            String params_str = tillChar(')');
            MethodSpecification spec = findMethodSpecification(class_name,
                    method_name, params_str);
            info.pushMethodSpecification(spec);
            OracleStartMessage message = new OracleStartMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setSpecification(spec);
            info.scenario_thread.addMessage(message);
            trace.addTraceMessage(message);
            info.oracle_has_been_invoked = true;
        }
    }
    
    private class LBracketProcessor implements EventProcessor {
        /**
         * Accepted and ignored; an oracle call is opened by the oracle event itself.
         */
        public void process(ScenarioInfo info) {
        }
    }
    
    private class RBracketProcessor implements EventProcessor {
        /**
         * Closes the top oracle call. The verdict and specification are read before the pop
         * because both come from the top entry. A closing bracket with no open call stops the
         * parse.
         */
        public void process(ScenarioInfo info) {
            try {
                OracleResultMessage message = new OracleResultMessage();
                message.setSequence(getCurrentMessageNumber());
                message.setVerdict(info.getOracleVerdict());
                message.setSpecification(info.getMethodSpecification());
                info.scenario_thread.addMessage(message);
                trace.addTraceMessage(message);
                info.popMethodSpecification();
            } catch (EmptyMethodSpecificationStackException e) {
                traceAssert(false, e.getMessage());
            }
        }
    }
    
    private class FormulaProcessor implements EventProcessor {
        /**
         * The payload is "id token value": the middle token is skipped, and the remainder must be
         * exactly "true" or "false". The value is recorded on the open oracle call and logged as a
         * PFMessage. With no open call the parse stops, and it also stops for an id that the
         * specification does not define.
         */
        public void process(ScenarioInfo info) {
            String pf_id = tillChar(' ');
            tillChar(' ');
            traceAssert(str.equals("true") || str.equals("false"),
                    "Unexpected format of boolean: '" + str + "'");
            boolean value = Boolean.valueOf(str).booleanValue();
            MethodSpecification ms = null;
            PrimeFormula pf = null;
            
            try {
                ms = info.getMethodSpecification();
                pf = ms.getPrimeFormula(pf_id);
                info.addFormulaMap(pf_id, str);
            } catch (EmptyMethodSpecificationStackException e) {
                traceAssert(false, e.getMessage());
            }
            
            traceAssert(pf != null, "Unexpected absence of PrimeFormula '"
                    + pf_id + "'");
            PFMessage message = new PFMessage();
            message.setSequence(getCurrentMessageNumber());
            message.setSpecification(ms);
            message.setPrimeFormula(pf);
            message.setValue(value);
            info.scenario_thread.addMessage(message);
            trace.addTraceMessage(message);
        }
    }
    
    /**
     * Accepted and ignored, so such lines do not fail as unknown events.
     */
    private class PredicateProcessor implements EventProcessor {
        public void process(ScenarioInfo info) {
        }
    }
    
    private class BranchProcessor implements EventProcessor {
        /**
         * Marks the open oracle call as having reached its branch; with no open call the parse
         * stops.
         */
        public void process(ScenarioInfo info) {
            try {
                info.branchReached();
            } catch (EmptyMethodSpecificationStackException e) {
                traceAssert(false, e.getMessage());
            }
        }
    }
    
    /**
     * Accepted with no effect, like the predicate event.
     */
    private class MarkProcessor implements EventProcessor {
        public void process(ScenarioInfo info) {
        }
    }
    
    private class ModelProcessor implements EventProcessor {
        public void process(ScenarioInfo info) {
        }
    }
    
    private class ScenarioProcessor implements EventProcessor {
        public void process(ScenarioInfo info) {
        }
    }
    
    private class ImplementationProcessor implements EventProcessor {
        public void process(ScenarioInfo info) {
        }
    }
    
    /**
     * Caches specifications by the signature text exactly as written in the trace, so
     * "m(int,long)" and "m(int, long)" are looked up separately although both split into the same
     * parameters. Parameters are split on commas and trimmed, and an empty list gives an empty
     * array. A specification that cannot be built stops the parse before anything is cached.
     */
    private MethodSpecification findMethodSpecification(String class_name,
            String method_name, String params_str) {
        String ms_id = class_name + "." + method_name + "(" + params_str + ")";
        StringTokenizer tokenizer = new StringTokenizer(params_str, ",");
        int size = tokenizer.countTokens();
        String[] params = new String[size];
        
        for (int i = 0; i < size; i++) {
            params[i] = tokenizer.nextToken().trim();
        }
        
        MethodSpecification spec = (MethodSpecification)
        found_method_specifications.get(ms_id);
        
        if (spec != null) {
            return spec;
        }
        
        try {
            spec = new MethodSpecification(class_loader, class_name,
                    method_name, params);
        } catch (SemanticException ex) {
            traceAssert(false,
                    "Unexpected absence of MethodSpecification for " + ms_id);
        } catch (MethodSpecificationNotFoundException ex) {
            traceAssert(false,
                    "Unexpected absence of MethodSpecification for " + ms_id);
        }
        
        found_method_specifications.put(ms_id, spec);
        
        return spec;
    }
    
    /**
     * Returns the trimmed text before the first c and keeps the trimmed text after it in str. For
     * str "5:info:hello" and c ':', it returns "5" and leaves "info:hello". When c is absent, the
     * whole trimmed rest is returned and str becomes null, so a further call fails the tool
     * assertion.
     */
    private String tillChar(char c) {
        toolAssert(str != null, "Unexpected null str");
        String res;
        int idx = str.indexOf(c);
        
        if (idx < 0) {
            res = str.trim();
            str = null;
        } else {
            res = str.substring(0, idx).trim();
            str = str.substring(idx + 1).trim();
        }
        
        return res;
    }
    
    /**
     * Reads the next token as a decimal long. A malformed token stops the parse, so the final
     * return is never reached.
     */
    private long readLongTillChar(char c) {
        String time_str = tillChar(c);
        
        try {
            return Long.parseLong(time_str);
        } catch (NumberFormatException e) {
            traceAssert(false, "Unexpected format of long '" + time_str + "'");
        }
        
        return 0; // never happens
    }
    
    /**
     * Level-3 progress messages, dropped when there is no message box.
     */
    private void verbose(String s) {
        if (message_box == null) {
            return;
        }
        
        message_box.put(new Message(3, null, null, s));
    }
    
    /**
     * For trace-format errors: throws InnerTraceError with the message prefixed by the file name
     * and current line number.
     */
    private void traceAssert(boolean b, String msg) {
        if (b) {
            return;
        } else {
            throw new InnerTraceError(endl + formMsg(msg));
        }
    }
    
    /**
     * Internal consistency checks go through Bug rather than InnerTraceError, so loadTrace does
     * not convert them.
     */
    private void toolAssert(boolean b, String msg) {
        Bug._assert(b, endl + formMsg(msg));
    }
    
    private void warning(String msg) {
        System.err.println(formMsg(msg));
    }
    
    private String formMsg(String msg) {
        return trace_file_name + ":" + getCurrentMessageNumber() + ": " + msg;
    }
    
    /**
     * After a readLine, this is the 1-based number of the line just read; it also serves as every
     * message's sequence number.
     */
    private int getCurrentMessageNumber() {
        return reader.getLineNumber();
    }
    
    private void addBug() {
        bug_num++;
    }
    
    /**
     * Returns false at end of input, and an IOException is reported and treated as end of input.
     * Otherwise it takes the thread id and event from the front of the line and leaves the payload
     * in str.
     */
    private boolean readLine() {
        try {
            str = reader.readLine();
        } catch (IOException e) {
            warning("Unexpected IOException: " + e.getMessage());
            str = null;
        }
        
        if (str == null) {
            return false;
        }
        
        id = tillChar(':');
        event = tillChar(':');
        
        return true;
    }
    
    /**
     * Replaces each two-character escape, a backslash followed by n, with a real newline and
     * copies all other text unchanged. For the four characters a, b, backslash, n, it appends
     * "ab", then a newline, and stops with i equal to the length.
     */
    private static String replaceEndls(String s) {
        int len = s.length();
        
        if (len == 0) {
            return "";
        }
        
        StringBuffer res = new StringBuffer();
        
        for (int i = 0; i < len;) {
            int j = s.indexOf("\\n", i);
            
            if (j < 0) {
                j = len;
            }
            
            if (i < j) {
                res.append(s.substring(i, j));
                i = j;
            }
            
            if (i == len) {
                break;
            }
            
            // Steps past the two escape characters.
            i += 2;
            res.append("\n");
        }
        
        return res.toString();
    }
}
