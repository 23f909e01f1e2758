package interfaces;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JComboBox;
import javax.swing.JFrame;

public class UploadUI extends JFrame 
{
	/**
	 * One combo box per tab. The series lists are nested per tab, then per subtab.
	 */
	private ArrayList<JComboBox> BIRNID_Value;
	private ArrayList<JComboBox> FileSystem_Value;
	private ArrayList<JComboBox> acquisitionSiteID_Value;
	private ArrayList<JComboBox> projectID_Value;
	private ArrayList<JComboBox> projectName_Value;
	private ArrayList<JComboBox> studyDescription_Value;
	private ArrayList<JComboBox> studyID_Value;
	private ArrayList<JComboBox> studyName_Value;
	private ArrayList<JComboBox> studyStudyTime_Value;
	private ArrayList<JComboBox> subjectGroup_Value;
	private ArrayList<JComboBox> visitName_Value;
	private ArrayList<JComboBox> visitID_Value;
	private ArrayList<JComboBox> visitDescription_Value;
	private ArrayList<JComboBox> visitVisitDate_Value;
	private ArrayList<JComboBox> visitVisitType_Value;
	private ArrayList<ArrayList<JComboBox>> seriesNameLocal_Value;
	private ArrayList<ArrayList<JComboBox>> seriesNameStandard_Value;
	private ArrayList<ArrayList<JComboBox>> seriesDescription_Value;
	private ArrayList<ArrayList<JComboBox>> seriesDiscardAcq_Value;
	private ArrayList<ArrayList<JComboBox>> seriesID_Value;
	private ArrayList<ArrayList<JComboBox>> seriesNumber_Value;
	private ArrayList<ArrayList<JComboBox>> seriesParadigm_Value;
	private ArrayList<ArrayList<JComboBox>> seriesParadigmVersion_Value;
	private ArrayList<ArrayList<JComboBox>> seriesSeriesTime_Value;
	private ArrayList<ArrayList<JComboBox>> seriesSliceOrder_Value;
	private ArrayList<ArrayList<JComboBox>> seriesType_Value;
	
	public class Rule
	{
		public ArrayList<SubRule> subrules=new ArrayList<SubRule>();
		public String on_success;
		
		public class QueryRet
		{
			public boolean ret;
			public HashMap<String,Boolean> results=new HashMap<String,Boolean>();
			public char last_logic_op;
		}
		
		/**
		 * Evaluates the list strictly left to right, with no precedence. It starts from false and
		 * ORs in the first term, and each entry's logic_op joins it to the next term. Entries
		 * deeper than the first entry's depth are gathered and evaluated as one nested term. A '?'
		 * op changes nothing, so the term after it is ignored.
		 */
		public QueryRet try_query_recursive(ArrayList<SubRuleResult> queries)
		{
			QueryRet ret=new QueryRet();			
			ret.ret=false;
			ret.last_logic_op='|';
			
			// An empty list yields false.
			if(queries.size()==0)
			{
				return ret;
			}
			
			// Example: A(depth 0, AND, true), B(1, OR, false), C(1, AND, true), D(0, ?, false).
			// [B,C] gives true with '&' pending, so the result is true & true & false = false.
			int depth=queries.get(0).depth;
			ArrayList<SubRuleResult> query_buffer=new ArrayList<SubRuleResult>();
			
			for(SubRuleResult query : queries)
			{
				System.out.println("  Considering subrule run for " + query.regexp + " (" + query.success + ")");
				
				if(query.depth>depth)
				{
					System.out.println("    Adding to query buffer.");									
					query_buffer.add(query);
				}
				else
				{
					System.out.println("    Not adding to query buffer.");
					
					// Check queue
					if(query_buffer.size()>0)
					{
						System.out.println("    Processing query buffer.");
						QueryRet r=try_query_recursive(query_buffer);
						System.out.println("    Got " + ret.ret + "; last logic = " + ret.last_logic_op);
						
						if(ret.last_logic_op=='|')
						{
							ret.ret|=r.ret;	
						}
						else if(ret.last_logic_op=='&')
						{
							ret.ret&=r.ret;	
						}
						// The operator joining a nested group to the next term is the last op
						// inside that group, not one from this level.
						ret.last_logic_op=r.last_logic_op;
						query_buffer.clear();	
						
						for(String key : r.results.keySet())
						{
							ret.results.put(key, true);
						}
					}
					
					if(ret.last_logic_op=='|')
					{
						ret.ret|=query.success;
					}
					else if(ret.last_logic_op=='&')
					{
						ret.ret&=query.success;
					}
					ret.last_logic_op=query.logic_op;
				}
				
				
			}
			
			// Flushes a group that runs to the end of the list.
			if(query_buffer.size()>0)
			{
				System.out.println("    Processing query buffer (2).");
				QueryRet r=try_query_recursive(query_buffer);
				System.out.println("    Got " + r.ret + "; last logic = " + ret.last_logic_op + ", existing ret = " + ret.ret);
				
				if(ret.last_logic_op=='|')
				{
					ret.ret|=r.ret;	
				}
				else if(ret.last_logic_op=='&')
				{
					ret.ret&=r.ret;	
				}
				ret.last_logic_op=r.last_logic_op;			
				query_buffer.clear();		
				
				for(String key : r.results.keySet())
				{
					ret.results.put(key, true);
				}				
			}
			
			System.out.println("  Returning " + ret.ret);
			return ret;
		}
		
		/**
		 * Every subrule runs even once the outcome is known, because placeholders refer to results
		 * by subrule position.
		 */
		public String apply_rule_to_file(String file, AttributeList a, int tabID, int subtabID)
		{
			System.out.println("Processing " + file);
			
			ArrayList<SubRuleResult> queries=new ArrayList<SubRuleResult>();
			
			for(SubRule subrule : this.subrules)
			{
				queries.add(subrule.apply_subrule_to_file(file, a, tabID, subtabID));
			}
			
			QueryRet query_ret=try_query_recursive(queries);
			
			System.out.println("Returning " + query_ret.ret);
			
			if(query_ret.ret)
			{
				String ret=this.on_success;				
				System.out.println("*1* " + ret);
				
				for(int x=0;x<queries.size();x++)
				{
					for(int y=0;y<queries.get(x).matching_groups.size();y++)
					{
						System.out.println("\\{" + x + ":" + y + "} :: " + queries.get(x).matching_groups.get(y));
						// Placeholders are \{x:y}, with a backslash before the brace. x is the
						// subrule index and y its captured group, both from 0. With on_success
						// "s\{1:0}" and subrule 1 capturing "07", the result is "s07".
						ret=ret.replace("\\{" + x + ":" + y + "}", queries.get(x).matching_groups.get(y)!=null ? queries.get(x).matching_groups.get(y):"");	// Keep empty if group fails
					}
				}

				System.out.println("*2* " + ret);
				return ret;

			}
			
			// A failed rule and a passing rule with an empty on_success both return "".
			return "";
		}
	};
	
	public class SubRule
	{
		public String source;
		public String field;
		public String regexp;
		public String grouping;
		public int depth;
		
		/**
		 * Printable ASCII, space through tilde.
		 */
		boolean is_text_char( char ch )
		{
			if( (ch>=' ') && (ch<='~') )
			{
				return true;
			}
			
			return false;
		}

		public SubRuleResult apply_subrule_to_file(String file, AttributeList a, int tabID, int subtabID)
		{
			SubRuleResult query=new SubRuleResult();
			query.success=false;
			query.depth=this.depth;
			query.regexp=this.regexp;
			
			// Anything other than AND or OR becomes '?', which makes the evaluator ignore the next
			// term.
			if(this.grouping.equals("AND"))
			{
				query.logic_op='&';
			}
			else if(this.grouping.equals("OR"))
			{
				query.logic_op='|';
			}
			else
			{
				query.logic_op='?';
			}
			
			// The result still carries depth and logic_op, so a null pattern counts as a false
			// term.
			if(this.regexp==null)
			{
				System.out.println("ERROR: Regular expression is null.");
				return query;
			}
			
			Pattern p=java.util.regex.Pattern.compile(this.regexp);
			Matcher m;
			
			if(this.source.contentEquals("Path"))
			{		
				System.out.println("           ** Param = " + file + ", Regexp = " + this.regexp);
				
				m=p.matcher(file);
				query.success=m.find();
				
				if(query.success)
				{
					System.out.println(m.groupCount());
					// Unlike the other sources, groups that captured nothing are skipped here, so
					// later groups shift down one index.
					for(int x=0;x<m.groupCount();x++)
					{
						System.out.println(" " + x);
						if(m.group(x+1)!=null)
						{
							query.matching_groups.add(m.group(x+1));
							System.out.println("          ## Adding group " + query.matching_groups.get(query.matching_groups.size()-1));
						}
					}
				}		
			}
			else if(this.source.contentEquals("DicomHeaderField"))
			{
				String group_str, element_str;
				
				// field is eight hex digits such as "00100020", or "0010,0020" or "0010, 0020".
				// All of these give group 0x0010, element 0x0020. A non-hex part makes parseInt
				// throw out of this method.
				if(this.field.length()==8)
				{
					group_str=this.field.substring(0, 4);
					element_str=this.field.substring(4, 8);
				}
				else
				{
					String[] parts=this.field.split(", ");
					if(parts.length<2)
					{
						parts=this.field.split(",");
					}
					
					if(parts.length<2)
					{
						query.success=false;
						System.out.println("Improperly formatted dicom field: " + this.field);
						return query;
					}
					else
					{
						group_str=parts[0];
						element_str=parts[1];
					}
				}
				
				int group=Integer.parseInt(group_str,16);
				int element=Integer.parseInt(element_str,16);
				
				String[] vals=Attribute.getStringValues(a, new AttributeTag(group, element));
				String sval="";
				
				// When vals is null the pattern runs against "", so only a pattern that can match
				// an empty string succeeds.
				if(vals!=null)
				{
					for(int x=0;x<vals.length;x++)
					{
						// Backslashes inside a value are doubled, then values are joined with one
						// backslash. "A" and "B\C" give "A\B\\C".
						sval+=vals[x].replace("\\", "\\\\");
						if(x<vals.length-1) sval+="\\";
					}
				}
				
				m=p.matcher(sval);
				query.success=m.find();
				System.out.println(m.groupCount());
				if(query.success)
				{
					for(int x=0;x<m.groupCount();x++)
					{
						System.out.println(" " + x);
						query.matching_groups.add(m.group(x+1));
					}
				}				
			}
			else if(this.source.contentEquals("Calculated"))
			{
				String value;
				
				// Reads this tab's current combo box selection. Series fields are also indexed by
				// subtab.
				if(this.field.contentEquals("BIRNID"))
				{
					value=BIRNID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("FileSystem"))
				{
					value=FileSystem_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("acquisitionSiteID"))
				{
					value=acquisitionSiteID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("project/name"))
				{
					value=projectName_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("project/ID"))
				{
					value=projectID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/description"))
				{
					value=studyDescription_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/ID"))
				{
					value=studyID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/name"))
				{
					value=studyName_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("study/studyTime"))
				{
					value=studyStudyTime_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("subject/group"))
				{
					value=subjectGroup_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/name"))
				{
					value=visitName_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/ID"))
				{
					value=visitID_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/description"))
				{
					value=visitDescription_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/visitDate"))
				{
					value=visitVisitDate_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("visit/visitType"))
				{
					value=visitVisitType_Value.get(tabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/nameLocal"))
				{
					value=seriesNameLocal_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/nameStandard"))
				{
					value=seriesNameStandard_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/description"))
				{
					value=seriesDescription_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/discardAcq"))
				{
					value=seriesDiscardAcq_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/ID"))
				{
					value=seriesID_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/number"))
				{
					value=seriesNumber_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/paradigm"))
				{
					value=seriesParadigm_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/paradigmVersion"))
				{
					value=seriesParadigmVersion_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/seriesTime"))
				{
					value=seriesSeriesTime_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/sliceOrder"))
				{
					value=seriesSliceOrder_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else if(this.field.contentEquals("series/type"))
				{
					value=seriesType_Value.get(tabID).get(subtabID).getSelectedItem().toString();
				}
				else
				{
					System.out.println("WARNING: Invalid calculated field: " + this.field);
					return query;
				}
				
				m=p.matcher(value);
				query.success=m.find();
				
				if(query.success)
				{
					for(int x=0;x<m.groupCount();x++)
					{
						query.matching_groups.add(m.group(x+1));
					}
				}
			}
			else if(this.source.contentEquals("Strings"))
			{
				File f=new File(file);
				
				try 
				{
					FileInputStream fis;
					fis=new FileInputStream(f);
					byte[] buffer=new byte[1024];
					int bread;
					
					ArrayList<String> poss_strings=new ArrayList<String>();
					// cur_str carries over between reads, so a run split across two 1024-byte
					// buffers stays whole.
					String cur_str="";
					
					while((bread=fis.read(buffer))!=-1)
					{
						for(int x=0;x<bread;x++)
						{
							// The cast keeps the byte's sign, so bytes 0x80 and above become chars
							// from 0xFF80 and act as separators.
							if(is_text_char((char) buffer[x]))
							{
								cur_str+=(char) buffer[x];
							}
							else
							{
								if(cur_str.length()>=4)
								{
									poss_strings.add(cur_str);
								}
								
								cur_str="";
							}
						}
					}

					// Keeps a run that reaches the end of the file.
					if(cur_str.length()>=4)
					{
						poss_strings.add(cur_str);
					}					
					
					fis.close();
					
					// Succeeds if any extracted string matches. Groups from every matching string
					// are appended in order, so group indices depend on how many strings matched.
					for(int x=0;x<poss_strings.size();x++)
					{
						m=p.matcher(poss_strings.get(x));
						boolean found=m.find();
						query.success|=found;
						
						if(found)
						{
							for(int y=0;y<m.groupCount();y++)
							{
								query.matching_groups.add(m.group(y+1));
							}
						}						
					}				
					
				} 
				catch (Exception e) 
				{
					System.out.println("IO error reading file: " + f);
				}
			}
			else if(this.source.contentEquals("TabID"))
			{
				// Always succeeds, and the index becomes group 0, referenced as \{n:0}.
				query.success=true;
				query.matching_groups.add("" + tabID);
			}
			else if(this.source.contentEquals("SubtabID"))
			{
				query.success=true;
				query.matching_groups.add("" + subtabID);
				System.out.println("           ## Adding subtab " + subtabID);
			}
			else
			{
				// An unknown source yields a failed term, not an error.
				System.out.println("WARNING: Invalid source selection method: " + this.source);
			}
			
			return query;
		}		
	};
	
	public class SubRuleResult
	{
		public ArrayList<String> matching_groups=new ArrayList<String>();
		public String regexp;
		public boolean success;
		public char logic_op;
		public int depth;
	}
}
