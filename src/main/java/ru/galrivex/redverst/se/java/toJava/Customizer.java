/*
 * Builds the name tables the translator uses: macro definitions as "name[params]=value" strings
 * and aliases as name/value pairs. The constructor loads a properties file on top of the JVM
 * system properties and installs the merged set as the system properties. Both getters then read
 * from those system properties, so values from the file are only seen by calls made after
 * construction. The customizable tables take their values from properties keyed by macro signature
 * or alias name, while the fixed tables are always emitted as written, after the customizable
 * entries.
 */
package ru.galrivex.redverst.se.java.toJava;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Supplies macro definitions and name aliases for the translator.
 * Customizable values may be overridden by system properties or by
 * properties loaded from the given file.
 */

public class Customizer {
    /**
     * Merges the file's entries into the JVM-wide system properties; any IOException, including a
     * missing file, is swallowed, so construction still succeeds and the getters then fall back to
     * the existing system properties and the built-in defaults.
     */
    public Customizer(String prop_file_name)
    {
        // The current system properties become the defaults of the new table, so after
        // installation a lookup finds a file entry first and otherwise still finds the original
        // system property.
        Properties props = new Properties(System.getProperties());
        // Starts as null so the finally block can tell whether the stream was ever opened and
        // needs closing.
        FileInputStream in = null;
        // If the open or the load throws, control skips the installation step below, leaving the
        // system properties exactly as they were.
        try {
            in = new FileInputStream(prop_file_name);
            // Loaded keys go into the new table's own entries, not into the defaults, so a key
            // present both in the file and in the system properties resolves to the file value.
            props.load(in);
            // Replaces the system properties for the whole JVM, not just for this object; every
            // later System.getProperty call anywhere in the process sees the merged table.
            System.setProperties(props);
        } catch (IOException e) {
        } finally {
            // Null here means the FileInputStream constructor failed, so there is nothing to
            // close.
            if (in != null) {
                // A failure while closing is ignored because the properties have already been
                // loaded or abandoned by this point.
                try { in.close(); } catch (IOException e) {}
            }
        }
    }

    /**
     * Returns one String per macro, the overridable macros first in table order and then the fixed
     * ones; each string has the form "name[params]=replacement" and the result is a raw Vector
     * holding only Strings.
     */
    public Vector getMacroDefinitions() {
        Vector res = new Vector();
        for (int i=0; i<macros.length; i++) {
            // The property key is the macro name plus its parameter spec in brackets, for example
            // "rco_tmp_index" with spec "11" gives "rco_tmp_index[11]"; because the spec is part
            // of the key, the macro "par" (key "par[1]") and the alias "par" (key "par") never
            // share a property.
            String signature = macros[i][0] + "[" + macros[i][1] + "]";
            String def_value = macros[i][2];
            // With no property for the signature, the replacement text from the table is used; a
            // properties entry "par[1]=_x_$(0)" would make this value "_x_$(0)" instead of
            // "_pr_par_$(0)".
            String value = System.getProperty(signature, def_value);
            // The key and value are joined with "=", giving for an unoverridden entry
            // "par[1]=_pr_par_$(0)".
            res.addElement(signature + "=" + value);
        }
        // Fixed macros skip the property lookup entirely, so neither the file nor the system
        // properties can change them.
        for (int i=0; i<fixed_macros.length; i++) {
            // Builds the same "name[params]=replacement" shape straight from the table, for
            // example "precondition_name[1n]=precondition_$(0)".
            String macro_def = fixed_macros[i][0] + "[" + fixed_macros[i][1] + "]" +
                               "=" + fixed_macros[i][2];
            res.addElement(macro_def);
        }
        // A caller relying on order gets the customizable definitions before the fixed ones; with
        // the current tables that is the overridable macro list followed by exactly two fixed
        // entries.
        return res;
    }

    /**
     * Returns a two-column table of {alias, value} rows: customizable aliases first, with values
     * possibly taken from properties, then fixed aliases copied as written.
     */
    public String[][] getAliases() {
        // The outer array is sized for both tables exactly, so every slot is filled by the two
        // loops below and none is left null.
        String[][] res = new String[customizable_aliases.length+
                                    fixed_aliases.length][];
        // Fills slots 0 through customizable_aliases.length-1 in table order.
        for (int i=0; i<customizable_aliases.length; i++) {
            String alias = customizable_aliases[i][0];
            String def_value = customizable_aliases[i][1];
            // Unlike macros, the property key is the bare alias name; for "model" a property
            // "model=m" yields the row {"model","m"}, otherwise {"model","_ts_model"}.
            String value = System.getProperty(alias, def_value);
            // A new two-element row is built for each entry, so callers never receive the field's
            // own inner arrays.
            String[] arr = {alias, value};
            res[i] = arr;
        }
        // Fixed rows start right after the last customizable row; this offset keeps the two loops
        // from overwriting each other.
        int add = customizable_aliases.length;
        // Fixed aliases are never looked up in the properties, so they cannot be overridden.
        for (int i=0; i<fixed_aliases.length; i++) {
            String alias = fixed_aliases[i][0];
            String value = fixed_aliases[i][1];
            // The row is copied into a fresh array here too, so changes made by a caller do not
            // reach the field.
            String[] arr = {alias, value};
            // With n customizable aliases, fixed entry i lands at index n+i; for example the first
            // fixed alias "TS_AbstractGenState" occupies slot n.
            res[add+i] = arr;
        }
        // Row order mirrors the two source tables, customizable rows first, which matters to any
        // caller that resolves a name by taking the first or the last matching row.
        return res;
    }

    /* Description of macros
        1) first parameter defines name of macro,
        2) second parameter specifies number of macros parameters by
           symbols 1 .. 9 and additional symbol n which means
           that macro can have any positive number of parameter
        3) third parameter defines sample of macros replace string that
           contain can contain 1 or 2 parameters substitutions
    */
    private String[][] macros = {
    {"class_mediator_name", "1", "$(`l(.)(ClassMediator_$(_))$(0))"},
    {"class_model_name", "1", "$(`l(.)(ClassModel_$(_))$(0))"},
    {"class_oracle_name", "1", "$(`l(.)(ClassOracle_$(_))$(0))"},
    {"exception_caster_name", "1n", "_ts_exception_caster_$(0)"+
                                "$(?(1)_$(@(1)(_)$("+
                                                "`r(.)(_)$("+
                                                         "`r([])(_)$(1)))))"},
    {"getStoredResult", "1n", "_ts_getStoredResult_$(0)"+
                              "$(?(1)_$(@(1)(_)$("+
                                              "`r(.)(_)$("+
                                                       "`r([])(_)$(1)))))"},
    {"inheritance_object_mediator_name", "1", "$(`l(.)(InheritanceMediator_$(_))$(0))"},
    {"init_flag", "1n", "_pr_init_flag_$(0)"+
                                "$(?(1)_$(@(1)(_)$("+
                                                 "`r(.)(_)$("+
                                                          "`r([])(_)$(1)))))"},
    {"init_flag_name", "1", "_it_init_$(0)"},
    {"iteration_block_label", "1", "_lb_iteration_block_label_$(0)"},
    {"iteration_flag", "1", "_lv_iteration_flag_$(0)"},
    {"java_identifier", "1", "_it_$(0)"},
    {"object_mediator_name", "1", "$(`l(.)(ObjectMediator_$(_))$(0))"},
    {"object_model_name", "1", "$(`l(.)(ObjectModel_$(_))$(0))"},
    {"object_oracle_name", "1", "$(`l(.)(Oracle_$(_))$(0))"},
    {"par", "1", "_pr_par_$(0)"},
    {"partial_call", "1", "_ts_call_$(0)"},
    {"partial_copy", "1", "_ts_copy_$(0)"},
    {"partial_init", "1", "_ts_init_$(0)"},
    {"partial_next", "1", "_ts_next_$(0)"},
    {"partial_toString", "1", "_ts_toString_$(0)"},
    {"partial_trace_transition", "1", "_ts_trace_transition_$(0)"},
    {"pre", "1", "_lv_pre_$(0)"},
    {"rco_tmp", "1", "_lv_rco_tmp_$(0)"},
    {"rco_tmp_class", "1", "_lv_rco_tmp_class_$(0)"},
    {"rco_tmp_index", "11", "_lv_rco_tmp_index_$(0)_$(1)"},
    {"rco_tmp_object", "1", "_lv_rco_tmp_object_$(0)"},
    {"rco_tmp_object_value", "1", "_lv_rco_tmp_object_value_$(0)"},
    {"refine_flag", "1n", "_ts_refine_flag_$(0)"+
                                "$(?(1)_$(@(1)(_)$("+
                                                 "`r(.)(_)$("+
                                                          "`r([])(_)$(1)))))"},
    {"refinement_object_mediator_name", "1", "$(`l(.)(RefinementMediator_$(_))$(0))"},
    {"refined_mediator", "1", "_lv_refined_mediator_$(0)"},
    {"refined_oracle", "1", "_lv_refined_oracle_$(0)"},
    {"scenario_driver_name", "1", "$(`l(.)(ScenarioDriver_$(_))$(0))"},
    {"storedResult", "1n", "_ts_storedResult_$(0)"+
                           "$(?(1)_$(@(1)(_)$("+
                                            "`r(.)(_)$("+
                                                     "`r([])(_)$(1)))))"},
    {"switch_dp_indicator", "1", "_lv_switch_dp_indicator_$(0)"},
    {"switch_pf_indicator", "1", "_lv_switch_pf_indicator_$(0)"},
    {"target_method_implementation", "1n", "_ts_implementation_$(0)"},
    {"test_case_analyzer_name", "1n", "_ts_analyzer_$(0)"},
    {"testing_model_name", "1", "$(`l(.)(TestingModel_$(_))$(0))"},
    {"tmp_med", "1", "_lv_tmp_med_$(0)"},
    {"text_representation", "1n", "$(0)( $(@(1)(, )$(1)) )"},
    {"tmp_variable", "1", "_lv_tmp_variable_$(0)"},
    {"up_mediator", "1", "_lv_up_mediator_$(0)"},
    {"use_flag_name", "1", "_it_use_$(0)"},
    {"use_flags_partial_init", "1", "_ts_flags_init_$(0)"}
    };

    // Macros that cannot be overridden by properties
    private String[][] fixed_macros = {
        {"precondition_name", "1n", "precondition_$(0)"},
        {"testSituationId","1n","testSituationId_$(0)"}
    };

    // Aliases whose values may be overridden by properties
    private String[][] customizable_aliases = {
    {"attachStaticStateModel", "_ts_attachClassModel"},
    {"checkOwnInvariants", "_ts_checkOwnInvariants"},
    {"checkOwnStaticInvariants", "_ts_checkOwnClassInvariants"},
    {"checkStaticInvariants", "_ts_checkClassInvariants"},
    {"model", "_ts_model"},
    {"inner_oracle_objects", "_ts_inner_oracle_objects"},
    {"read_only_checking_flag", "_ts_read_only_checking_flag"},
    {"class_read_only_checking_flag", "_ts_class_read_only_checking_flag"},
    {"inherited_oracle", "_ts_inherited_oracle"},
    {"base_model", "_ts_base_model"},
    {"setBaseModel", "_ts_setBaseModel"},
    {"setModel", "_ts_setModel"},
    {"consistencyFlag", "_ts_consistencyFlag"},
    {"object_under_test", "_ts_object_under_test"},

    //specific to execution of separate testing situations
    {"identifyBranch", "_ts_identifyBranch"},
    {"identifyDisjunct", "_ts_identifyDisjunct"},
    {"identifyMarks", "_ts_identifyMarks"},
    {"identifyPredicates", "_ts_identifyPredicates"},

    {"mediator_class_objects", "_ts_mediator_class_objects"},

    //Local mediators functions and attributes
    {"local_mediator_create", "_ts_local_create"},
    {"local_mediator_flag", "_ts_local_mediator_flag"},

    //Exceptions support specific methods
    {"checkImplementationException", "_ts_checkImplementationException"},
    {"checkStaticImplementationException",
     "_ts_checkClassImplementationException"},
    {"checkStaticUpdateDefiner", "_ts_checkClassUpdateDefiner"},

    //Names of parameters, local variables and labels
    {"coverage_identifier", "_pr_coverage_identifier"},
    {"base_link", "_pr_base_link"},
    {"base_pre_result", "_lv_base_pre_result"},
    {"class_model_link", "_pr_class_model_link"},
    {"copy_constructor_parameter", "_pr_copy_constructor_parameter"},
    {"coverage_identifier_parameter", "_pr_coverage_identifier_parameter"},
    {"default_constructor_parameter", "_pr_default_constructor_parameter"},
    {"disjunct_formulas_nums", "_lv_disjunct_formulas_nums"},
    {"disjunct_formulas_values", "_lv_disjunct_formulas_values"},
    {"disjunct_identifier", "_lv_disjunct_identifier"},
    {"disjunct_manager", "_lv_disjunct_manager"},
    {"disjunct_manager_hash", "_lv_disjunct_manager_hash"},
    {"driver", "_pr_driver"},
    {"dummy_parameter", "_pr_dummy"},
    {"err", "_lv_err"},
    {"error", "_lv_error"},
    {"error_to_throw", "_lv_error_to_throw"},
    {"exception", "_lv_exception"},
    {"group_pre_label", "_lb_group_pre_label"},
    {"has_result", "_lv_has_result"},
    {"ident", "_lv_ident"},
    {"is_exception", "_lv_is_exception"},
    {"label", "_lb_label"},
    {"link", "_pr_link"},
    {"method_signature_parameter", "_pr_method_signature_parameter"},
    {"mode", "_pr_mode"},
    {"model_parameter", "_pr_model_parameter"},
    {"object_under_test_link", "_pr_object_under_test_link"},
    {"oracle", "_lv_oracle"},
    {"other", "_lv_other"},
    {"par", "_pr_par"},
    {"post_label", "_lb_post_label"},
    {"pre_label", "_lb_pre_label"},
    {"read_only_checking_parameter", "_pr_read_only_checking_parameter"},
    {"result", "_lv_result"},
    {"result_string", "_lv_result_string"},
    {"technical_assign_parameter", "_pr_technical_assign_parameter"},
    {"technical_equals_parameter", "_pr_technical_equals_parameter"},
    {"temporary", "_lv_temporary"},
    {"test_case", "_pr_test_case"},
    {"test_case_parameter", "_pr_test_case_parameter"},
    {"this_object_parameter", "_pr_this_object_parameter"},
    {"thrown", "_lv_thrown"},
    {"tmp", "_lv_tmp"},
    {"tmp_inherit", "_lv_tmp_inherit"},
    {"verdict", "_lv_verdict"},
    };

    /**
     * Aliases whose values are always emitted as written: the TS_ names map to fully qualified
     * runtime class names, and the rest map to runtime member names, many of them unchanged from
     * the alias. They are appended after the customizable aliases by getAliases.
     */
    private String[][] fixed_aliases = {
    {"TS_AbstractGenState", "jatva.lang.AbstarctGenState"},
    {"TS_Bug", "jatva.lang.TestSystemInternalError"},
    {"TS_ChangeManager", "jatva.lang.ChangeManager"},
    {"TS_Cleanable", "jatva.lang.Cleanable"},
    {"TS_CoverageInfo", "jatva.lang.CoverageInfo"},
    {"TS_DisjunctManager", "jatva.lang.DisjunctManager"},
    {"TS_ImplicitMethodCallException",
     "jatva.lang.ImplicitMethodCallException"},
    {"TS_IncorrectMediatorCreation", "jatva.lang.IncorrectMediatorClassException"},
    {"TS_InvalidCoverageIdentifier", "jatva.lang.InvalidCoverageIdentifier"},
    {"TS_InvalidMethodIdentifier", "jatva.lang.InvalidMethodIdentifier"},
    {"TS_InvariantException", "jatva.lang.InvariantException"},
    {"TS_Mediator", "jatva.lang.MediatorInterface"},
    {"TS_ModelClass", "jatva.lang.ModelClass"},
    {"TS_ModelObject", "jatva.lang.ModelObject"},
    {"TS_NullClass", "jatva.lang.NullClass"},
    {"TS_Oracle", "jatva.lang.OracleInterface"},
    {"TS_OracleException", "jatva.lang.OracleException"},
    {"TS_PreconditionException", "jatva.lang.PreconditionException"},
    {"TS_ResetNotSupported", "jatva.lang.ResetNotSupportedException"},
    {"TS_ScenarioDriver", "jatva.lang.ScenarioDriver"},
    {"TS_SpecificationException", "jatva.lang.SpecificationException"},
    {"TS_TestCase", "jatva.lang.TestCase"},
    {"TS_TestEngine", "jatva.lang.TestEngine"},
    {"TS_TestException", "jatva.lang.TestException"},
    {"TS_TestingModel", "jatva.lang.TestingModel"},
    {"TS_Tracer", "jatva.tracer.Tracer"},
    {"TS_UpdateStateException", "jatva.lang.StateSynchronizationException"},


    //runtime support for jatva methods
    {"object_oracle", "_ts_oracle"},
    {"oracle_call_flag", "_ts_oracle_call_flag"},
    {"class_state_model", "_ts_class_state_model"},

    {"addToAchieved", "addToAchieved"},
    {"add_mark", "add_mark"},
    {"add_predicate", "add_predicate"},
    {"add_prime_formula", "add_prime_formula"},
    {"attachOracle", "attachOracle"},
    {"attachStaticOracle", "attachClassOracle"},
    {"call", "call"},
    {"checkInvariants", "_ts_checkInvariants"},
    {"checkTestCase", "checkTestCase"},
    {"cleanUpModel", "cleanUpModel"},
    {"clear", "clear"},
    {"copyCommonData", "_ts_copyCommonData"},
    {"create", "create"},
    {"createCoverageTracker", "createCoverageTracker"},
    {"createStaticCoverageTracker", "createClassCoverageTracker"},
    {"dummyObject", "dummyObject"},
    {"get_jatva_class", "getJatvaClass"},
    {"get_jatva_class_copy", "getJatvaClassCopy"},
    {"get_static_update_definer", "_ts_get_class_update_definer"},
    {"getBranch", "getBranch"},
    {"getDriver", "driver"},
    {"getGenState", "getGenState"},
    {"getFormulaValue", "getFormulaValue"},
    {"getFormulasNumber", "getFormulasNumber"},
    {"getInheritedOracle", "_ts_getInheritedOracle"},
    {"getScenarioName", "getScenarioName"},
    {"getStoredException", "_ts_getStoredException"},
    {"identifier", "identifier"},
    {"implementationExceptionFlag", "_ts_implementation_exception_flag"},
    {"implementationMapStateUp", "_ts_implementationMapStateUp"},
    {"init", "init"},
    {"initStaticState", "initClassState"},
    {"initialize", "initialize"},
    {"invalidateModel", "invalidateModel"},
    {"isAchieved", "isAchieved"},
    {"isComplete", "isComplete"},
    {"ts_isCritical", "isCritical"},
    {"isImplementationException", "_ts_isImplementationException"},
    {"isValid", "_ts_isValidModel"},
    {"isValidModel", "isValidModel"},
    {"jatva_class_name", "_ts_name"},
    {"mapStateDown", "mapStateDown"},
    {"mapStateUp", "mapStateUp"},
    {"mapStaticStateDown", "mapClassStateDown"},
    {"mapStaticStateUp", "mapClassStateUp"},
    {"method_signature", "methodSignature"},
    {"next", "next"},
    {"reduction", "reduction"},
    {"register", "register"},
    {"registerAsPrime", "registerAsPrime"},
    {"registerForCleaning", "registerForCleaning"},
    {"removeContext", "_ts_remove_context"},
    {"removeImplementationExceptionFlag",
     "_ts_removeImplementationExceptionFlag"},
    {"removeOracle", "removeOracle"},
    {"removeStaticOracle", "removeClassOracle"},
    {"reset", "reset"},
    {"run", "run"},
    {"setContext", "_ts_set_context"},
    {"setDriver", "_ts_set_driver"},
    {"setIdentifier", "setIdentifier"},
    {"setImplementationExceptionFlag", "_ts_setImplementationExceptionFlag"},
    {"setSize", "setSize"},
    {"setTestEngine", "setTestEngine"},
    {"setTracer", "setTracer"},
    {"set_branch", "set_branch"},
    {"size", "size"},
    {"staticUpdateDefiner", "_ts_class_update_definer"},
    {"storedException", "_ts_stored_exception"},
    {"switch_user_tracing_on", "set_user_info_on"},
    {"switch_user_tracing_off", "set_user_info_off"},
    {"technical_assign", "assignByFields"},
    {"technical_clone", "cloneByFields"},
    {"technical_equals", "equalsByFields"},
    {"testEngine", "testEngine"},
    {"testing_model", "_ts_testing_model"},
    {"tracer", "tracer"},

    {"trace_base_precondition_fail", "trace_base_precondition_fail"},
    {"trace_branch", "trace_branch"},
    {"trace_bug_message", "trace_internal_error"},
    {"trace_exception", "trace_exception"},
    {"trace_exceptional_oracle_exit", "trace_exceptional_oracle_exit"},
    {"trace_implementation_value", "trace_implementation_value"},
    {"trace_invariant_end", "trace_invariant_end"},
    {"trace_invariant_start", "trace_invariant_start"},
    {"trace_mark", "trace_mark"},
    {"trace_model_info", "trace_model_info"},
    {"trace_model_operation", "trace_model_operation"},
    {"trace_model_value", "trace_model_value"},
    {"trace_new_arc", "trace_new_arc"},
    {"trace_new_state", "trace_new_state"},
    {"trace_old_arc", "trace_old_arc"},
    {"trace_old_state", "trace_old_state"},
    {"trace_oracle_entry", "trace_oracle_start"},
    {"trace_oracle_exit", "trace_oracle_end"},
    {"trace_predicate", "trace_predicate"},
    {"trace_prime_formula", "trace_prime_formula"},
    {"trace_string", "trace_string"},
    {"trace_scenario_start", "trace_scenario_start"},
    {"trace_scenario_end", "trace_scenario_end"},
    {"trace_scenario_value", "trace_scenario_value"},
    {"trace_transition", "_ts_trace_transition"},

    {"traceUserMessage", "traceUserMessage"},
    {"tracked_object", "trackedObject"},
    {"get_object_context", "_ts_get_object_context"},
    {"ts_set_class_name", "_ts_set_class_name"},
    {"ts_set_class_state_model", "_ts_set_class_state_model"},
    {"unregister", "unregister"},
    {"update", "update"},
    {"updatePrimes", "updatePrimes"}
    };
}
