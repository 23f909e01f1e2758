package interfaces;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

/**
 * Window whose series sub-tabs are built at run time, one set of Swing components per series. Like
 * all Swing component work, the methods here should run on the event dispatch thread.
 */
public class UploadUI extends javax.swing.JFrame {

    /**
     * Checkbox per field and series. The outer list is indexed by exam, the inner list by series.
     * Every per-series list below must have the same length for a given exam, because the same
     * series index is used across all of them.
     */
    private ArrayList<ArrayList<JCheckBox>> seriesNameLocal_Selected, seriesNameStandard_Selected,
            seriesID_Selected, seriesSeriesTime_Selected, seriesDescription_Selected,
            seriesType_Selected, seriesParadigm_Selected, seriesNumber_Selected,
            seriesDiscardAcq_Selected, seriesSliceOrder_Selected, seriesParadigmVersion_Selected;

    /**
     * "Modify Rule" button per field and series, indexed [exam][series] like the checkbox lists.
     */
    private ArrayList<ArrayList<JButton>> seriesNameLocal_ModifyRule, seriesNameStandard_ModifyRule,
            seriesID_ModifyRule, seriesSeriesTime_ModifyRule, seriesDescription_ModifyRule,
            seriesType_ModifyRule, seriesParadigm_ModifyRule, seriesNumber_ModifyRule,
            seriesSliceorder_ModifyRule, seriesDiscardAcq_ModifyRule, seriesParadigmVersion_ModifyRule;
    /**
     * Editable combo per field and series, indexed [exam][series]. These are raw JComboBox, so
     * getSelectedItem() returns a plain Object.
     */
    private ArrayList<ArrayList<JComboBox>> seriesNameLocal_Value, seriesNameStandard_Value,
            seriesDescription_Value, seriesType_Value, seriesID_Value, seriesSeriesTime_Value,
            seriesParadigm_Value, seriesParadigmVersion_Value, seriesNumber_Value,
            seriesSliceOrder_Value, seriesDiscardAcq_Value;

    /**
     * Panel that forms the body of each series sub-tab, indexed [exam][series]. Its position in
     * the inner list matches the position of its tab in that exam's tabbed pane.
     */
    private ArrayList<ArrayList<JPanel>> jPanel8;
    /**
     * Vertical divider between the two field columns of each series panel, indexed [exam][series].
     */
    private ArrayList<ArrayList<JSeparator>> jSeparator8;
    /**
     * One tabbed pane per exam. Its tab count must stay equal to the length of that exam's inner
     * lists, or the selection step at the end of add_internal_components picks the wrong tab or
     * throws.
     */
    private ArrayList<JTabbedPane> jTabbedPane3;

    /**
     * Creates the components of a new series sub-tab, lays them out and adds the tab
     * to the series tabs of the given exam. The first sub-tab is the "Master" one.
     */
    private void add_internal_components(int exam_index) {
        // The next free slot is taken from this one list only. This relies on every other
        // per-series list for this exam having the same size. If one were longer, the add(index,
        // ...) calls would insert into the middle of it and shift later series. If one were
        // shorter, they would throw IndexOutOfBoundsException. exam_index must already have an
        // inner list in every field and an entry in jTabbedPane3. Example: an exam with 2 series
        // gets index 2, so each add below appends.
        int new_series_index = seriesNameLocal_ModifyRule.get(exam_index).size();
     
        // add(index, e) with index equal to the current size appends, so every list gains the new
        // component at the same position.
        seriesNameLocal_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesNameLocal_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesNameStandard_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesID_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesSeriesTime_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesDescription_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesType_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesNameStandard_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesID_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesSeriesTime_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesDescription_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesType_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesParadigm_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesParadigmVersion_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesNumber_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesSliceorder_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesDiscardAcq_ModifyRule.get(exam_index).add(new_series_index, new javax.swing.JButton());
        seriesParadigm_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesParadigmVersion_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesNumber_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesSliceOrder_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesDiscardAcq_Selected.get(exam_index).add(new_series_index, new javax.swing.JCheckBox());
        seriesParadigmVersion_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesParadigm_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesNumber_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesSliceOrder_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesDiscardAcq_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesNameStandard_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesNameLocal_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesID_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesSeriesTime_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesDescription_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        seriesType_Value.get(exam_index).add(new_series_index, new javax.swing.JComboBox());
        // The panel and separator must be created before the layout below is built, because
        // GroupLayout is bound to this panel and refers to the separator.
        jPanel8.get(exam_index).add(new_series_index, new javax.swing.JPanel());
        jSeparator8.get(exam_index).add(new_series_index, new javax.swing.JSeparator());

        
        // The checkboxes below get the same background colour as the panel, so they don't show a
        // differently coloured box behind their labels.
        jPanel8.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));

        // The separator runs vertically, splitting the name, ID, time, description and type fields
        // on the left from the paradigm, number, slice order and discard fields on the right.
        jSeparator8.get(exam_index).get(new_series_index).setOrientation(javax.swing.SwingConstants.VERTICAL);

        seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");
        // Of the eleven rule buttons, only this one and the nameStandard button are disabled. All
        // the others keep Swing's default enabled state.
        seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index).setEnabled(false);

        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setText("nameLocal");
        // The empty border and zero margin strip the checkbox's own padding, so it fits the fixed
        // 15 and 16 pixel row heights set in the vertical layout.
        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesNameLocal_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Disabling the button before its text is set has no effect on the result, because the two
        // properties are independent.
        seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index).setEnabled(false);

        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setText("nameStandard");
        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesNameStandard_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesID_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesID_Selected.get(exam_index).get(new_series_index).setText("ID");
        seriesID_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesID_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setText("seriesTime");
        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesSeriesTime_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesDescription_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesDescription_Selected.get(exam_index).get(new_series_index).setText("description");
        seriesDescription_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesDescription_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesType_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesType_Selected.get(exam_index).get(new_series_index).setText("type");
        seriesType_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesType_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        // All rule buttons share one caption. A handler can tell them apart only by the button
        // object, not by its text.
        seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesID_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesSeriesTime_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesDescription_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesType_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesParadigm_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesParadigmVersion_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesNumber_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesSliceorder_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesDiscardAcq_ModifyRule.get(exam_index).get(new_series_index).setText("Modify Rule");

        seriesParadigm_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesParadigm_Selected.get(exam_index).get(new_series_index).setText("paradigm");
        seriesParadigm_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesParadigm_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setText("paradigmVersion");
        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesParadigmVersion_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesNumber_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesNumber_Selected.get(exam_index).get(new_series_index).setText("number");
        seriesNumber_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesNumber_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setText("sliceorder");
        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesSliceOrder_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setBackground(new java.awt.Color(232, 219, 191));
        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setText("discardAcq");
        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        seriesDiscardAcq_Selected.get(exam_index).get(new_series_index).setMargin(new java.awt.Insets(0, 0, 0, 0));

        // Each combo is made editable so the user can type a value that is not in its list.
        seriesParadigmVersion_Value.get(exam_index).get(new_series_index).setEditable(true);
        // The one-entry model gives the combo a selected item. This matters only for
        // seriesNameStandard_Value, whose selected item becomes the tab title further down. All
        // the models are emptied again after the tab is added.
        seriesParadigmVersion_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesParadigm_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesParadigm_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesNumber_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesNumber_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesSliceOrder_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesSliceOrder_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesDiscardAcq_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesDiscardAcq_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesNameStandard_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesNameStandard_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesNameLocal_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesNameLocal_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));
        // Only the nameLocal combo gets focus handlers, and it gets a fresh pair for every series.
        // The handlers receive only the event, not exam_index or the series index, so any
        // per-series lookup has to come from the event source or other state.
        seriesNameLocal_Value.get(exam_index).get(new_series_index).addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                seriesNameLocal_ValueFocusLost(evt);
            }
        });
        // A second FocusAdapter overrides just focusGained. The one above overrides just
        // focusLost, so together they cover both events. Merging them into one adapter would
        // behave the same.
        seriesNameLocal_Value.get(exam_index).get(new_series_index).addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                seriesNameLocal_ValueFocusGained(evt);
            }
        });

        seriesID_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesID_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesSeriesTime_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesSeriesTime_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesDescription_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesDescription_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        seriesType_Value.get(exam_index).get(new_series_index).setEditable(true);
        seriesType_Value.get(exam_index).get(new_series_index).setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{""}
        ));

        // A new layout per series panel. GroupLayout is tied to the container it was created for,
        // so one layout cannot be shared between panels.
        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel8.get(exam_index).get(new_series_index));
        jPanel8.get(exam_index).get(new_series_index).setLayout(jPanel6Layout);
        // Horizontal axis, from left to right: rule buttons, checkboxes, left value combos fixed
        // at 249 px, a 16 px gap, the separator at its preferred width (-1 means the component's
        // own size), a 17 px gap, then the right rule buttons aligned on their trailing edge,
        // checkboxes, and right value combos fixed at 223 px. In the right column, the gaps of 53,
        // 64, 51 and 44 px before each combo can grow up to Short.MAX_VALUE. This pushes every
        // combo to the trailing container gap, so the combos line up on the right whatever the
        // width of their labels. Any component added to the panel must appear in both this group
        // and the vertical group, or GroupLayout throws when the panel is laid out.
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(seriesID_ModifyRule.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesID_Selected.get(exam_index).get(new_series_index)))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(seriesType_ModifyRule.get(exam_index).get(new_series_index))
                                                .addComponent(seriesDescription_ModifyRule.get(exam_index).get(new_series_index))
                                                .addComponent(seriesSeriesTime_ModifyRule.get(exam_index).get(new_series_index)))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(seriesSeriesTime_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesDescription_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesType_Selected.get(exam_index).get(new_series_index)))
                                        .addGap(19, 19, 19))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesNameStandard_Selected.get(exam_index).get(new_series_index)))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesNameLocal_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(seriesNameStandard_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesNameLocal_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesID_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesSeriesTime_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesDescription_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(seriesType_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(16, 16, 16)
                        .addComponent(jSeparator8.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(17, 17, 17)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(seriesParadigm_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesParadigmVersion_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesNumber_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesSliceorder_ModifyRule.get(exam_index).get(new_series_index))
                                .addComponent(seriesDiscardAcq_ModifyRule.get(exam_index).get(new_series_index)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesParadigm_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                                        .addComponent(seriesParadigm_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesParadigmVersion_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(seriesParadigmVersion_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesNumber_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 64, Short.MAX_VALUE)
                                        .addComponent(seriesNumber_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesSliceOrder_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
                                        .addComponent(seriesSliceOrder_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel6Layout.createSequentialGroup()
                                        .addComponent(seriesDiscardAcq_Selected.get(exam_index).get(new_series_index))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
                                        .addComponent(seriesDiscardAcq_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 223, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        // Vertical axis. Buttons are fixed at 15 px and combos at 16 px, and most rows align on
        // their baseline. The separator has a preferred height of 124 px and can stretch. The
        // seriesTime, description and type rows are not single baseline rows. Their buttons are
        // stacked in one sequence, while their checkboxes and combos are placed with fixed 21 px
        // and 7 px offsets. Changing any of those heights or gaps shifts these three rows out of
        // line with their buttons. The trailing container gap can grow, so extra panel height goes
        // below the fields instead of between them.
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jSeparator8.get(exam_index).get(new_series_index), javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesNameLocal_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesNameLocal_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesNameLocal_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesNameStandard_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesNameStandard_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesNameStandard_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                .addComponent(seriesID_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(seriesID_Selected.get(exam_index).get(new_series_index)))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                        .addComponent(seriesSeriesTime_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(seriesDescription_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(seriesType_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                                        .addGap(21, 21, 21)
                                                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                                                .addComponent(seriesDescription_Selected.get(exam_index).get(new_series_index))
                                                                                                .addComponent(seriesDescription_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                                                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(seriesSeriesTime_Selected.get(exam_index).get(new_series_index))
                                                                                        .addComponent(seriesSeriesTime_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                                        .addGap(7, 7, 7)
                                                                                        .addComponent(seriesType_Selected.get(exam_index).get(new_series_index)))
                                                                                .addGroup(jPanel6Layout.createSequentialGroup()
                                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                                        .addComponent(seriesType_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))))))
                                                .addComponent(seriesID_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel6Layout.createSequentialGroup()
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesParadigm_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesParadigm_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesParadigm_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesParadigmVersion_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesParadigmVersion_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesParadigmVersion_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesNumber_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesNumber_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesNumber_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesSliceorder_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesSliceOrder_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesSliceOrder_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(seriesDiscardAcq_ModifyRule.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(seriesDiscardAcq_Selected.get(exam_index).get(new_series_index))
                                                .addComponent(seriesDiscardAcq_Value.get(exam_index).get(new_series_index), javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        )
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        
        // The first series of an exam is always titled "Master", whatever its fields hold.
        if (new_series_index==0) {
            jTabbedPane3.get(exam_index).addTab("Master", jPanel8.get(exam_index).get(new_series_index));
        }
        else {
            // The title is read once, as a plain String, from the combo's current selection. Here
            // that is the single entry of the model set above. Later edits in the combo do not
            // rename the tab. This line must run before the removeAllItems calls below. Once the
            // model is empty, getSelectedItem() returns null and toString() throws
            // NullPointerException.
            jTabbedPane3.get(exam_index).addTab(seriesNameStandard_Value.get(exam_index).get(new_series_index).getSelectedItem().toString(), jPanel8.get(exam_index).get(new_series_index));
        }
        // This selects the tab just added only if the pane had exactly new_series_index tabs
        // beforehand. That holds only while tab count and list length stay in step for this exam.
        jTabbedPane3.get(exam_index).setSelectedIndex(new_series_index);

        // All eleven combos are emptied after the tab title has been read. They stay editable, so
        // each series panel starts with empty, typeable fields.
        seriesNameLocal_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesNameStandard_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesSeriesTime_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesDescription_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesType_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesParadigm_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesParadigmVersion_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesID_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesNumber_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesSliceOrder_Value.get(exam_index).get(new_series_index).removeAllItems();
        seriesDiscardAcq_Value.get(exam_index).get(new_series_index).removeAllItems();
        
        // pack() resizes the whole frame to its preferred size, so the window may grow or shrink
        // each time a series is added.
        pack();
    }
    
}
